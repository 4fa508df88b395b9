/*
 * Handles the /spawn and /jwspawn commands and their tab completion. A bare command sends the
 * sender to spawn after passing permission, blacklist, cooldown, duplicate-teleport and cost
 * checks, either at once or after a countdown. The countdown is a one-second repeating task that
 * updates chat, action bar, title, sound, particles and a boss bar, then teleports and logs. Its
 * task id, start location and boss bar are stored in the plugin's shared per-UUID maps; the task
 * removes them when it ends. Subcommands set, delete or use the spawn location stored in the
 * config.
 */
package ru.jw.spawn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SpawnCommand implements CommandExecutor, TabCompleter {

    private final jwSpawn plugin;

    public SpawnCommand(jwSpawn plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are turned away only when they give no arguments, so subcommands such as
        // del, all, reload or a player name still work from the console.
        if (!(sender instanceof Player) && args.length == 0) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            return spawnSelf((Player) sender);
        }

        // Keywords match case-insensitively, and any first argument that is not one of the four
        // keywords is treated as a player name for spawnOther.
        switch (args[0].toLowerCase()) {
            case "set":
                // All three of args[1..3] must parse as numbers to use explicit coordinates;
                // otherwise set falls back to the sender's current position and ignores the extra
                // arguments.
                if (args.length >= 4 && isNumeric(args[1]) && isNumeric(args[2]) && isNumeric(args[3])) {
                    return spawnSetCoords(sender, args);
                }
                return spawnSet(sender);
            case "del": return spawnDel(sender);
            case "all": return spawnAll(sender);
            case "reload": return reloadCommand(sender);
            default: return spawnOther(sender, args[0]);
        }
    }

    private boolean reloadCommand(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.reload")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        plugin.reloadPlugin();
        Message.send(sender, plugin, "spawn-reload");
        return true;
    }

    private boolean spawnSelf(Player player) {
        if (!player.hasPermission("jwspawn.spawn")) {
            Message.send(player, plugin, "no-permission");
            return true;
        }

        ConfigManager cfg = plugin.getConfigManager();

        // Blacklist check
        if (cfg.isBlacklistWorldsEnabled() && cfg.getBlacklistWorlds().contains(player.getWorld().getName())) {
            Message.send(player, plugin, "blacklisted-world");
            return true;
        }

        // Cooldown check
        if (cfg.isCooldownEnabled() && !player.hasPermission("jwspawn.cooldown.bypass")) {
            long last = plugin.getCooldowns().getOrDefault(player.getUniqueId(), 0L);
            long remaining = (last + cfg.getCooldownSeconds() * 1000L) - System.currentTimeMillis();
            if (remaining > 0) {
                Message.send(player, plugin, "cooldown-active", "<time>", String.valueOf(remaining / 1000));
                return true;
            }
        }

        Location spawn = cfg.getSpawnLocation();
        if (spawn == null) { Message.send(player, plugin, "spawn-not-set"); return true; }

        // Checked before the economy step, so a second request while a countdown runs is refused
        // without being charged again.
        if (plugin.getActiveTeleports().containsKey(player.getUniqueId())) {
            player.sendMessage("§cYou already have an active teleport!");
            return true;
        }

        // Economy check
        if (cfg.isEconomyEnabled() && plugin.getEconomy() != null) {
            double cost = cfg.getGroupCost(player);
            if (!plugin.getEconomy().has(player, cost)) {
                Message.send(player, plugin, "insufficient-funds", "<cost>", String.format("%.2f", cost));
                return true;
            }
            // The cost is taken before any delay starts; the countdown's cleanup path below does
            // not give it back.
            plugin.getEconomy().withdrawPlayer(player, cost);
        }

        // The cooldown is stamped here, when the request is accepted, not when the teleport
        // completes, so a countdown that stops early still counts as a use.
        if (cfg.isCooldownEnabled()) plugin.getCooldowns().put(player.getUniqueId(), System.currentTimeMillis());

        int delay = cfg.getEffectiveTeleportDelay(player);

        // A delay of zero or less skips the boss bar and task and runs the same finish steps as
        // the countdown's final tick.
        if (delay <= 0) {
            Location dest = cfg.isSafeTeleportEnabled() ? SafeTeleportUtil.findSafe(spawn, cfg.getSafeTeleportRadius()) : spawn;
            player.teleport(dest);
            Message.send(player, plugin, "spawn-teleport-self");
            playCompleteEffects(player);
            logTeleport(player);
            return true;
        }

        GroupSettings gs = cfg.getGroupSettings(player);

        // BossBar — per-group settings take priority over global config
        Boolean bbEnabled = (gs != null && gs.getBossBarEnabled() != null) ? gs.getBossBarEnabled() : cfg.isBossBarEnabled();
        BossBar bossBar = null;
        if (bbEnabled) {
            try {
                BossBar.Color color;
                if (cfg.isBossBarAnimEnabled()) {
                    // BossBar animation color overrides group color
                    color = cfg.getBossBarAnimColorStart();
                } else {
                    color = (gs != null && gs.getBossBarColor() != null) ? gs.getBossBarColor() : cfg.getBossBarColor();
                }
                BossBar.Overlay overlay = (gs != null && gs.getBossBarStyle() != null) ? gs.getBossBarStyle() : cfg.getBossBarStyle();
                String text = cfg.getMessageText("timer-bossbar", player).replace("<seconds>", String.valueOf(delay));
                Component init = Message.parseGradient(text);
                // The bar starts full, at progress 1, and is stored in activeBossBars so reload,
                // disable and the task's cleanup can hide it later.
                bossBar = BossBar.bossBar(init, 1f, color, overlay);
                player.showBossBar(bossBar);
                plugin.getActiveBossBars().put(player.getUniqueId(), bossBar);
            } catch (Exception e) {
                // A failure leaves the countdown running, only without a working bar.
                plugin.getLogger().warning("Failed to create BossBar: " + e.getMessage());
            }
        }

        // The position where the countdown began is cloned and stored per player together with the
        // task id below.
        Location startLocation = player.getLocation().clone();
        // A one-element array lets the anonymous task change the count, because it can only
        // capture effectively final locals; finalBossBar exists for the same reason.
        int[] secondsLeft = { delay };
        BossBar finalBossBar = bossBar;

        // The task first runs with no delay and then every 20 ticks. Worked example with delay 3:
        // runs show 3, 2 and 1, and the fourth run finds 0 and teleports, about three seconds
        // after the start.
        int taskId = new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // A player who went offline has their map entries and bar cleared without
                    // being teleported.
                    if (!player.isOnline()) { cleanup(); cancel(); return; }
                    if (secondsLeft[0] <= 0) {
                        // The map entries are removed before the teleport, so a new /spawn is
                        // accepted as soon as this one finishes.
                        plugin.getActiveTeleports().remove(player.getUniqueId());
                        plugin.getTeleportStartLocations().remove(player.getUniqueId());
                        // The safe location is looked up at arrival time, not when the command was
                        // issued.
                        Location dest = cfg.isSafeTeleportEnabled() ? SafeTeleportUtil.findSafe(spawn, cfg.getSafeTeleportRadius()) : spawn;
                        player.teleport(dest);
                        Message.send(player, plugin, "spawn-teleport-self");
                        playCompleteEffects(player);
                        logTeleport(player);
                        BossBar bar = plugin.getActiveBossBars().remove(player.getUniqueId());
                        if (bar != null) player.hideBossBar(bar);
                        cancel();
                        return;
                    }
                    sendTimerOutputs(player, secondsLeft[0]);
                    playTickSound(player);
                    playParticles(player, false);

                    if (finalBossBar != null) {
                        try {
                            // Progress falls linearly: with delay 4 it is 1.0, 0.75, 0.5 and 0.25
                            // on successive ticks.
                            float progress = (float) secondsLeft[0] / delay;
                            String text = cfg.getMessageText("timer-bossbar", player)
                                    .replace("<seconds>", String.valueOf(secondsLeft[0]));
                            Component comp = Message.parseGradient(text);
                            finalBossBar.name(comp);
                            finalBossBar.progress(progress);
                            // Animated color transition
                            if (cfg.isBossBarAnimEnabled() && progress <= cfg.getBossBarAnimSwitchProgress()) {
                                finalBossBar.color(cfg.getBossBarAnimColorEnd());
                            }
                        } catch (Exception e) {
                            plugin.getLogger().warning("BossBar update error: " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    plugin.getLogger().severe("Timer error: " + e.getMessage());
                } finally {
                    // The count is decremented in finally, so a tick that throws still moves the
                    // countdown on and cannot stall it.
                    secondsLeft[0]--;
                }
            }

            // Removes the same three map entries that the success path removes, but without
            // teleporting.
            private void cleanup() {
                plugin.getActiveTeleports().remove(player.getUniqueId());
                plugin.getTeleportStartLocations().remove(player.getUniqueId());
                BossBar bar = plugin.getActiveBossBars().remove(player.getUniqueId());
                if (bar != null) player.hideBossBar(bar);
            }
        }.runTaskTimer(plugin, 0L, 20L).getTaskId();

        // The scheduler's task id is stored so reloadPlugin and onDisable can cancel the countdown
        // by id.
        plugin.getActiveTeleports().put(player.getUniqueId(), taskId);
        plugin.getTeleportStartLocations().put(player.getUniqueId(), startLocation);
        return true;
    }

    /**
     * Each enabled channel formats its own message key, with <seconds> replaced by the value for
     * this tick.
     */
    private void sendTimerOutputs(Player player, int seconds) {
        ConfigManager config = plugin.getConfigManager();
        String sec = String.valueOf(seconds);

        if (config.isTimerChatEnabled()) {
            String text = config.getMessageText("timer-chat", player).replace("<seconds>", sec);
            Component comp = Message.parseGradient(text);
            player.sendMessage(comp);
            // If both the chat mirror and the action bar timer are on, the later timer-actionbar
            // message replaces this one in the same tick.
            if (config.isSendAllMessagesToActionbar()) player.sendActionBar(comp);
        }

        if (config.isTimerActionbarEnabled()) {
            String text = config.getMessageText("timer-actionbar", player).replace("<seconds>", sec);
            player.sendActionBar(Message.parseGradient(text));
        }

        if (config.isTimerTitleEnabled()) {
            String title = config.getMessageText("timer-title", player).replace("<seconds>", sec);
            String subtitle = config.getMessageText("timer-subtitle", player).replace("<seconds>", sec);
            // No fade and a one-second stay match the one-second tick, so each new title replaces
            // the last with no gap or flicker.
            Title.Times times = Title.Times.of(
                    Duration.ZERO, Duration.ofSeconds(1), Duration.ZERO);
            player.showTitle(Title.title(
                    Message.parseGradient(title), Message.parseGradient(subtitle), times));
        }
    }

    private void playTickSound(Player player) {
        ConfigManager config = plugin.getConfigManager();
        if (config.isTickSoundEnabled()) {
            player.playSound(player.getLocation(), config.getTickSound(), SoundCategory.PLAYERS,
                    config.getTickSoundVolume(), config.getTickSoundPitch());
        }
    }

    private void playCompleteEffects(Player player) {
        ConfigManager config = plugin.getConfigManager();
        if (config.isCompleteSoundEnabled()) {
            player.playSound(player.getLocation(), config.getCompleteSound(), SoundCategory.PLAYERS,
                    config.getCompleteSoundVolume(), config.getCompleteSoundPitch());
        }
        playParticles(player, true);
    }

    /**
     * The complete flag selects between the arrival particle settings and the per-tick particle
     * settings.
     */
    private void playParticles(Player player, boolean complete) {
        ConfigManager cfg = plugin.getConfigManager();
        if (complete) {
            if (!cfg.isCompleteParticlesEnabled()) return;
            spawnParticle(player, cfg.getCompleteParticle(), cfg.getCompleteParticleCount(), cfg.getCompleteParticleOffset(), cfg.getCompleteParticleData());
        } else {
            if (!cfg.isTickParticlesEnabled()) return;
            spawnParticle(player, cfg.getTickParticle(), cfg.getTickParticleCount(), cfg.getTickParticleOffset(), cfg.getTickParticleData());
        }
    }

    private void spawnParticle(Player player, Particle particle, int count, double offset, Object data) {
        // Extra data is passed only when it is present and the particle declares a data type;
        // other particles use the overload without data.
        if (data != null && particle.getDataType() != Void.class) {
            // Particles appear one block above the player's feet, with the same spread on all
            // three axes.
            player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), count, offset, offset, offset, data);
        } else {
            player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), count, offset, offset, offset);
        }
    }

    private void logTeleport(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isLoggingEnabled()) return;
        File file = new File(plugin.getDataFolder(), cfg.getLogFile());
        // The file is opened in append mode, so each completed teleport adds one timestamped line.
        // A write failure is only logged, because the teleport has already happened.
        try (PrintWriter pw = new PrintWriter(new FileWriter(file, true))) {
            pw.println("[" + LocalDateTime.now() + "] " + player.getName() + " teleported to spawn");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not log teleport: " + e.getMessage());
        }
    }

    private boolean spawnSetCoords(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("jw.spawn.set")) { Message.send(player, plugin, "no-permission"); return true; }
            try {
                double x = Double.parseDouble(args[1]);
                double y = Double.parseDouble(args[2]);
                double z = Double.parseDouble(args[3]);
                World world = player.getWorld();
                // An optional fifth argument names the world; without it the player's current
                // world is used.
                if (args.length > 4) {
                    world = Bukkit.getWorld(args[4]);
                    if (world == null) { player.sendMessage("§cWorld not found."); return true; }
                }
                // This constructor leaves yaw and pitch at zero, unlike spawnSet, which stores the
                // player's full location including facing.
                Location loc = new Location(world, x, y, z);
                plugin.getConfigManager().setSpawnLocation(loc);
                // Coordinates are shown to one decimal place, so 12.34 is displayed as 12.3.
                String coords = String.format("%.1f, %.1f, %.1f", x, y, z);
                String worldName = world.getName();
                Message.send(player, plugin, "spawn-set-coords", "<coords>", coords, "<world>", worldName);
            } catch (NumberFormatException e) {
                player.sendMessage("§cInvalid coordinates.");
            }
            return true;
        }
        sender.sendMessage("Only players can set spawn.");
        return true;
    }

    private boolean spawnSet(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("jw.spawn.set")) { Message.send(player, plugin, "no-permission"); return true; }
            plugin.getConfigManager().setSpawnLocation(player.getLocation());
            Message.send(player, plugin, "spawn-set");
            return true;
        }
        sender.sendMessage("Only players can set spawn.");
        return true;
    }

    private boolean spawnDel(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.del")) { Message.send(sender, plugin, "no-permission"); return true; }
        if (plugin.getConfigManager().getSpawnLocation() == null) {
            Message.send(sender, plugin, "spawn-not-set");
            return true;
        }
        plugin.getConfigManager().deleteSpawnLocation();
        Message.send(sender, plugin, "spawn-deleted");
        return true;
    }

    private boolean spawnAll(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.tpall")) { Message.send(sender, plugin, "no-permission"); return true; }
        Location spawn = plugin.getConfigManager().getSpawnLocation();
        if (spawn == null) { Message.send(sender, plugin, "spawn-not-set"); return true; }
        // Every online player, including the sender, is moved at once, with no delay, cooldown,
        // cost or safe-location lookup.
        for (Player online : Bukkit.getOnlinePlayers()) online.teleport(spawn);
        Message.send(sender, plugin, "spawn-teleport-all");
        return true;
    }

    private boolean spawnOther(CommandSender sender, String targetName) {
        if (!sender.hasPermission("jwspawn.tp")) { Message.send(sender, plugin, "no-permission"); return true; }
        Location spawn = plugin.getConfigManager().getSpawnLocation();
        if (spawn == null) { Message.send(sender, plugin, "spawn-not-set"); return true; }
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) { Message.send(sender, plugin, "player-not-found", "<player>", targetName); return true; }
        // Moves the target immediately without a countdown, cooldown, cost or safe-location
        // lookup; both the sender and the target receive a message.
        target.teleport(spawn);
        Message.send(sender, plugin, "spawn-teleport-other", "<player>", target.getName());
        Message.send(target, plugin, "spawn-teleported-by-other", "<sender>", sender.getName());
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed. Keywords and online player names are offered
        // according to the same permissions the subcommands check, and then filtered by
        // case-insensitive prefix.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            if (sender.hasPermission("jw.spawn.set")) completions.add("set");
            if (sender.hasPermission("jwspawn.del")) completions.add("del");
            if (sender.hasPermission("jwspawn.tpall")) completions.add("all");
            if (sender.hasPermission("jwspawn.reload")) completions.add("reload");
            if (sender.hasPermission("jwspawn.tp")) {
                for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
            }
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }

    /**
     * This accepts anything Double.parseDouble accepts, including forms such as 1e3, which parses
     * as 1000.
     */
    private boolean isNumeric(String s) {
        try { Double.parseDouble(s); return true; } catch (NumberFormatException e) { return false; }
    }
}
