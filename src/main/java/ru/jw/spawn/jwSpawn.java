/*
 * Serves as the plugin entry point and owns the per-player runtime state: maps keyed by UUID for
 * countdown task ids, countdown start locations, boss bars, cooldown timestamps and last activity.
 * Other classes read and change these through getters that return the maps themselves. Enabling
 * builds the config manager first, because economy setup, listener registration and the AFK
 * manager all come after it. Reloading cancels and clears the countdown state, rereads the config,
 * re-registers listeners and restarts the AFK manager.
 */
package ru.jw.spawn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import ru.jw.spawn.listeners.DamageListener;
import ru.jw.spawn.listeners.DeathListener;
import ru.jw.spawn.listeners.MoveListener;
import ru.jw.spawn.listeners.WelcomeListener;

public final class jwSpawn extends JavaPlugin {

    private ConfigManager configManager;
    private Economy economy;

    /**
     * Each value is the scheduler task id of the player's running countdown, which is used to
     * cancel it.
     */
    private final Map<UUID, Integer> activeTeleports = new HashMap<>();
    private final Map<UUID, Location> teleportStartLocations = new HashMap<>();
    private final Map<UUID, BossBar> activeBossBars = new HashMap<>();
    /**
     * Each value is the time in milliseconds at which the player's /spawn request was last
     * accepted.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Map<UUID, Long> lastActivity = new HashMap<>();

    private AfkManager afkManager;
    private DeathListener deathListener;
    private MoveListener  moveListener;
    private DamageListener damageListener;
    private WelcomeListener welcomeListener;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        configManager = new ConfigManager(this);

        setupEconomy();
        registerCommands();
        registerListeners();

        afkManager = new AfkManager(this);
        afkManager.start();

        getLogger().info("jwSpawn 2.0.0 enabled!");
    }

    /**
     * The economy stays null when Vault is absent or no provider is registered; SpawnCommand
     * checks for null before charging.
     */
    private void setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) { economy = rsp.getProvider(); getLogger().info("Vault economy hooked."); }
        }
    }

    private void registerCommands() {
        // A single executor instance serves both command names, so they behave identically.
        SpawnCommand spawnCommand = new SpawnCommand(this);
        getCommand("spawn").setExecutor(spawnCommand);
        getCommand("spawn").setTabCompleter(spawnCommand);
        getCommand("jwspawn").setExecutor(spawnCommand);
        getCommand("jwspawn").setTabCompleter(spawnCommand);
    }

    private void registerListeners() {
        // Safe re-registration: unregister all our listeners from this plugin first,
        // then register only the ones that are currently enabled.
        HandlerList.unregisterAll(this);

        deathListener = new DeathListener(this);
        getServer().getPluginManager().registerEvents(deathListener, this);

        // The move and damage listeners exist only while their config options are on, and their
        // fields are null otherwise.
        if (configManager.isCancelOnMove()) {
            moveListener = new MoveListener(this);
            getServer().getPluginManager().registerEvents(moveListener, this);
        } else { moveListener = null; }

        if (configManager.isCancelOnDamage()) {
            damageListener = new DamageListener(this);
            getServer().getPluginManager().registerEvents(damageListener, this);
        } else { damageListener = null; }

        welcomeListener = new WelcomeListener(this);
        getServer().getPluginManager().registerEvents(welcomeListener, this);
    }

    public void reloadPlugin() {
        // Tasks are cancelled by id before the maps are cleared, because the ids are lost once the
        // maps are emptied. Players in mid-countdown are not teleported and get back no cost
        // already charged.
        activeTeleports.values().forEach(id -> getServer().getScheduler().cancelTask(id));
        activeTeleports.clear();
        teleportStartLocations.clear();
        for (Map.Entry<UUID, BossBar> entry : activeBossBars.entrySet()) {
            Player p = getServer().getPlayer(entry.getKey());
            // Bars of offline players are not hidden here; their entries are simply dropped with
            // the clear below.
            if (p != null && p.isOnline()) p.hideBossBar(entry.getValue());
        }
        activeBossBars.clear();
        // Clearing the cooldowns means a reload lets every player use /spawn again at once.
        cooldowns.clear();
        // The file is reread before the manager loads, so the manager sees the new values.
        // Listeners are registered after that, so toggled cancel options take effect.
        reloadConfig();
        configManager.loadConfig();
        registerListeners();
        // The old AFK manager is stopped before a new one starts, so only one runs at a time.
        if (afkManager != null) afkManager.stop();
        afkManager = new AfkManager(this);
        afkManager.start();
        getLogger().info("jwSpawn reloaded.");
    }

    @Override
    public void onDisable() {
        activeTeleports.values().forEach(id -> getServer().getScheduler().cancelTask(id));
        // Bars are hidden for every player the server can still look up, but the maps are not
        // cleared.
        activeBossBars.forEach((uid, bar) -> { Player p = getServer().getPlayer(uid); if (p != null) p.hideBossBar(bar); });
        if (afkManager != null) afkManager.stop();
        getLogger().info("jwSpawn disabled.");
    }

    public ConfigManager getConfigManager()              { return configManager; }
    public Map<UUID, Integer> getActiveTeleports()       { return activeTeleports; }
    public Map<UUID, Location> getTeleportStartLocations(){ return teleportStartLocations; }
    public Map<UUID, BossBar> getActiveBossBars()        { return activeBossBars; }
    public Map<UUID, Long> getCooldowns()                { return cooldowns; }
    public Map<UUID, Long> getLastActivity()             { return lastActivity; }
    public Economy getEconomy()                          { return economy; }
}
