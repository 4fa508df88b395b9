package ru.jw.spawn.listeners;

import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import ru.jw.spawn.Message;
import ru.jw.spawn.jwSpawn;

/**
 * Records each move for the AFK check, and cancels a running countdown when the player leaves the
 * block where it started. Turning the head alone does not cancel it.
 */
public class MoveListener implements Listener {

    private final jwSpawn plugin;

    public MoveListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        plugin.getLastActivity().put(player.getUniqueId(), System.currentTimeMillis());

        if (!plugin.getActiveTeleports().containsKey(player.getUniqueId())) return;
        if (!plugin.getConfigManager().isEffectiveCancelOnMove(player)) return;

        Location start = plugin.getTeleportStartLocations().get(player.getUniqueId());
        Location to = event.getTo();
        if (start.getWorld() == to.getWorld() && start.getBlockX() == to.getBlockX()
                && start.getBlockY() == to.getBlockY() && start.getBlockZ() == to.getBlockZ()) return;

        cancelCountdown(plugin, player, "teleport-cancelled-move");
    }

    /**
     * Stops the player's countdown task, drops its entries from the plugin's maps, hides its boss
     * bar and sends the given message.
     */
    static void cancelCountdown(jwSpawn plugin, Player player, String messageKey) {
        UUID id = player.getUniqueId();
        Integer taskId = plugin.getActiveTeleports().remove(id);
        if (taskId != null) plugin.getServer().getScheduler().cancelTask(taskId);
        plugin.getTeleportStartLocations().remove(id);
        BossBar bar = plugin.getActiveBossBars().remove(id);
        if (bar != null) player.hideBossBar(bar);
        Message.send(player, plugin, messageKey);
    }
}
