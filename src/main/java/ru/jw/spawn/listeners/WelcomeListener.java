/*
 * Greets each player once, on the first join that happens while welcome is enabled, optionally
 * teleporting them to the configured spawn and sending the configured welcome lines. The UUIDs of
 * welcomed players live in an in-memory set. The constructor loads that set from
 * welcomed_players.yml in the plugin data folder, and the whole set is rewritten to the file
 * whenever a new player is added. Joins while welcome is disabled do not mark the player, so they
 * are greeted on a later join once it is enabled.
 */
package ru.jw.spawn.listeners;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.jw.spawn.ConfigManager;
import ru.jw.spawn.Message;
import ru.jw.spawn.jwSpawn;

public class WelcomeListener implements Listener {

    private final jwSpawn plugin;
    private final Set<UUID> welcomedPlayers = new HashSet<>();

    public WelcomeListener(jwSpawn plugin) {
        this.plugin = plugin;
        loadWelcomed();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isWelcomeEnabled()) return;

        Player p = e.getPlayer();
        if (welcomedPlayers.contains(p.getUniqueId())) return;

        // The player is recorded and saved before the teleport and messages, so an error later in
        // this method still counts them as welcomed.
        welcomedPlayers.add(p.getUniqueId());
        saveWelcomed();

        if (cfg.isWelcomeTeleportToSpawn() && cfg.getSpawnLocation() != null) {
            p.teleport(cfg.getSpawnLocation());
        }

        List<String> lines = cfg.getWelcomeMessage();
        if (lines != null) {
            for (String line : lines) {
                // Legacy colour codes in each line are converted to tags first, so the gradient
                // parser sees one uniform format.
                p.sendMessage(Message.parseGradient(Message.convertLegacyToTags(line)));
            }
        }
    }

    private void loadWelcomed() {
        File file = new File(plugin.getDataFolder(), "welcomed_players.yml");
        // A missing file means no one has been welcomed yet, and the set stays empty.
        if (!file.exists()) return;
        try {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            List<String> uuids = yaml.getStringList("players");
            for (String uuid : uuids) {
                // Entries that are not valid UUIDs are skipped one by one, so one bad line does
                // not stop the rest from loading.
                try { welcomedPlayers.add(UUID.fromString(uuid)); }
                catch (IllegalArgumentException ignored) {}
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Could not load welcomed players list.");
        }
    }

    private void saveWelcomed() {
        File file = new File(plugin.getDataFolder(), "welcomed_players.yml");
        try {
            // The parent folder is created first because the data folder may not exist yet on a
            // fresh install.
            if (!file.exists()) { file.getParentFile().mkdirs(); file.createNewFile(); }
            YamlConfiguration yaml = new YamlConfiguration();
            // The full set replaces the file's contents each time, and its order follows HashSet
            // iteration.
            yaml.set("players", welcomedPlayers.stream().map(UUID::toString).toList());
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save welcomed players list.");
        }
    }
}
