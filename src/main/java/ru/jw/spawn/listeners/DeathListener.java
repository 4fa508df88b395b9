/*
 * Handles player death and respawn. When auto-respawn is on, a death schedules a forced respawn
 * one tick later. The respawn handler then sends the player to the configured spawn and shows the
 * chat and title notices. When auto-respawn is off, the respawn handler applies the death-teleport
 * rules instead, sending the player to spawn either always or only when no bed or anchor respawn
 * applies. Both handlers read settings from the config manager on every event.
 */
package ru.jw.spawn.listeners;

import java.time.Duration;

import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

import ru.jw.spawn.ConfigManager;
import ru.jw.spawn.Message;
import ru.jw.spawn.jwSpawn;

public class DeathListener implements Listener {

    private final jwSpawn plugin;

    public DeathListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isAutoRespawnEnabled()) return;

        Player player = event.getEntity();

        // Launch respawn on the next tick.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> player.spigot().respawn(), 1L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        ConfigManager cfg = plugin.getConfigManager();

        if (cfg.isAutoRespawnEnabled()) {
            // Set respawn location before sending any messages.
            Location spawn = cfg.getSpawnLocation();
            // A null spawn keeps the server's own respawn location, but the notices below are
            // still sent.
            if (spawn != null) {
                event.setRespawnLocation(spawn);
            }

            Player player = event.getPlayer();
            if (cfg.isMessageEnabled("auto-respawn-chat")) {
                Message.send(player, plugin, "auto-respawn-chat");
            }
            if (cfg.isMessageEnabled("auto-respawn-title")) {
                String titleText = cfg.getMessageText("auto-respawn-title", player);
                String subtitleText = cfg.getMessageText("auto-respawn-subtitle", player);
                // An empty title suppresses the whole title, subtitle included, while an empty
                // subtitle alone still lets the title show.
                if (!titleText.isEmpty()) {
                    // The title appears with no fade-in, stays for three seconds and fades out
                    // over one second.
                    Title.Times times = Title.Times.of(
                            Duration.ZERO,
                            Duration.ofSeconds(3L),
                            Duration.ofSeconds(1L)
                    );
                    player.showTitle(Title.title(
                            Message.parseGradient(titleText),
                            Message.parseGradient(subtitleText),
                            times
                    ));
                }
            }
            // Returning here keeps the death-teleport rules below from also running, so only one
            // of the two modes applies to a respawn.
            return;
        }

        // Normal death teleport
        if (!cfg.isDeathTeleportEnabled()) return;

        Location spawn = cfg.getSpawnLocation();
        if (spawn == null) return;

        // With bed override on, spawn wins even over a bed or respawn anchor; otherwise only
        // players with neither are redirected.
        if (cfg.isOverrideBed()) {
            event.setRespawnLocation(spawn);
        } else {
            if (!event.isBedSpawn() && !event.isAnchorSpawn()) {
                event.setRespawnLocation(spawn);
            }
        }
    }
}
