// Stand-in for the Paper server: an online player that prints what it receives. Not the real server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;

class StandInPlayer extends StandInSender implements Player {
    final UUID uuid;
    final String locale;
    final Map<String, Boolean> permissions = new HashMap<>();
    final Map<BossBar, BossBar.Listener> bars = new HashMap<>();
    Location location;
    boolean op;
    boolean online = true;
    boolean dead;

    StandInPlayer(StandInServer server, String name, String locale, Location location) {
        super(server, name);
        // The UUID a server in offline mode gives this name, so it is the same after a restart.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.locale = locale;
        this.location = location;
    }

    @Override
    public boolean hasPermission(String permission) { return permissions.getOrDefault(permission, server.byDefault(permission, op)); }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public String getLocale() { return locale; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        print("teleport", to.toString());
        return true;
    }

    @Override
    public void playSound(Location at, Sound sound, SoundCategory category, float volume, float pitch) {
        print("sound", sound + " (" + category + ", volume " + volume + ", pitch " + pitch + ")");
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void respawn() { server.respawn(StandInPlayer.this, false, false); }
        };
    }

    @Override
    public void sendActionBar(Component message) { print("actionbar", show(message)); }

    @Override
    public void showTitle(Title title) { print("title", show(title.title()) + " | subtitle: " + show(title.subtitle())); }

    @Override
    public void showBossBar(BossBar bar) {
        if (bars.containsKey(bar)) return;
        // Only name, progress and colour changes are printed; overlay and flag changes reach no
        // one, where a client would show them.
        BossBar.Listener listener = new BossBar.Listener() {
            @Override
            public void bossBarNameChanged(BossBar b, Component oldName, Component newName) { print("bossbar name", show(newName)); }

            @Override
            public void bossBarProgressChanged(BossBar b, float oldProgress, float newProgress) {
                print("bossbar progress", String.format(Locale.ROOT, "%.2f", newProgress));
            }

            @Override
            public void bossBarColorChanged(BossBar b, BossBar.Color oldColor, BossBar.Color newColor) { print("bossbar colour", newColor.name()); }
        };
        bars.put(bar, listener);
        bar.addListener(listener);
        print("bossbar shown", show(bar.name()) + String.format(Locale.ROOT, " (progress %.2f, %s, %s)", bar.progress(), bar.color(), bar.overlay()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        BossBar.Listener listener = bars.remove(bar);
        if (listener == null) return;
        bar.removeListener(listener);
        print("bossbar hidden", show(bar.name()));
    }
}
