/*
 * Narrows each damage event to players with an entry in the plugin's active-teleport map whose
 * effective settings enable cancel-on-damage, then hands them to MoveListener.cancelCountdown to
 * clear the shared state.
 */
package ru.jw.spawn.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import ru.jw.spawn.jwSpawn;

/**
 * Cancels a running countdown when the player takes damage.
 */
public class DamageListener implements Listener {

    private final jwSpawn plugin;

    public DamageListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // cancelCountdown sends its message unconditionally, so this check keeps players with no
        // countdown from getting it.
        if (!plugin.getActiveTeleports().containsKey(player.getUniqueId())) return;
        if (!plugin.getConfigManager().isEffectiveCancelOnDamage(player)) return;
        MoveListener.cancelCountdown(plugin, player, "teleport-cancelled-damage");
    }
}
