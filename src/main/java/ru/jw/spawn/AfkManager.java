/*
 * Sends idle players back to the configured spawn once they pass the configured timeout. start,
 * only when AFK is enabled in config, schedules a check that runs every second (20 ticks of delay
 * and period), comparing each online player's last-activity time from the plugin's shared map to
 * the current time. stop cancels that check through the stored task id.
 */
package ru.jw.spawn;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AfkManager {

    private final jwSpawn plugin;
    /**
     * -1 means no check is scheduled.
     */
    private int taskId = -1;

    public AfkManager(jwSpawn plugin) {
        this.plugin = plugin;
    }

    public void start() {
        if (!plugin.getConfigManager().isAfkEnabled()) {
            return;
        }
        
        this.taskId = new BukkitRunnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Converts seconds to milliseconds, e.g. 300 becomes 300000.
                int timeout = plugin.getConfigManager().getAfkTimeoutSeconds() * 1000;
                
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    // A player holding any one exempt permission is skipped.
                    if (plugin.getConfigManager().getAfkExemptPermissions().stream().anyMatch(p::hasPermission)) {
                        continue;
                    }
                    
                    // A player with no recorded activity counts as active right now, so is never
                    // sent on this pass.
                    long last = plugin.getLastActivity().getOrDefault(p.getUniqueId(), now);
                    // Strictly greater, so idling exactly the timeout does not trigger.
                    if (now - last > timeout) {
                        Location spawn = plugin.getConfigManager().getSpawnLocation();
                        if (spawn != null) {
                            p.teleport(spawn);
                            Message.send(p, plugin, "teleport-cancelled-afk");
                        }
                        // Reset the activity timer so the player is not sent back every tick
                        plugin.getLastActivity().put(p.getUniqueId(), now);
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L).getTaskId();
    }

    public void stop() {
        if (this.taskId != -1) {
            plugin.getServer().getScheduler().cancelTask(this.taskId);
            // Resetting makes a second stop call do nothing.
            this.taskId = -1;
        }
    }
}
