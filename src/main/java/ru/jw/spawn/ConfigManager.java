/*
 * Reads config.yml through the owning plugin into typed fields, with a default for every setting,
 * and copies the bundled locale files into the data folder before loading them into per-language
 * maps. The constructor runs loadConfig once, and each later call rereads the file and reassigns
 * or clears every setting field, so getters reflect only the latest load. Per-player answers
 * combine these fields with the player's permissions: the first group or cost entry whose
 * permission the player holds wins, and null group values fall back to the global ones. Spawn
 * edits are written back into config.yml through the plugin and saved at once.
 */
package ru.jw.spawn;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Values read from the getters are a snapshot, and a later loadConfig replaces them, so a value a
 * caller copied out does not follow a reload.
 */
public class ConfigManager {

    private final jwSpawn plugin;

    /**
     * Null when no world name is stored, or when the named world is not loaded at the moment
     * loadConfig runs; setSpawnLocation and deleteSpawnLocation also set and clear it.
     */
    private Location spawnLocation = null;

    private int teleportDelay;
    private boolean cancelOnMove;
    private boolean cancelOnDamage;
    private boolean deathTeleportEnabled;
    private boolean overrideBed;
    private String prefix;
    private String language;
    private boolean sendAllMessagesToActionbar;

    private boolean timerChatEnabled;
    private boolean timerActionbarEnabled;
    private boolean timerTitleEnabled;
    private boolean bossBarEnabled;
    private BossBar.Color bossBarColor;
    private BossBar.Overlay bossBarStyle;
    private boolean tickSoundEnabled;
    private Sound tickSound;
    private float tickSoundVolume;

    private float tickSoundPitch;
    private boolean completeSoundEnabled;
    private Sound completeSound;
    private float completeSoundVolume;
    private float completeSoundPitch;

    private boolean blacklistWorldsEnabled;
    private List<String> blacklistWorlds;

    private boolean cooldownEnabled;
    private int cooldownSeconds;

    private boolean tickParticlesEnabled;
    private Particle tickParticle;
    private int tickParticleCount;
    private double tickParticleOffset;
    /**
     * Holds a Particle.DustOptions built by parseParticleData, or null, so a reader of
     * getTickParticleData has to handle both.
     */
    private Object tickParticleData;

    private boolean completeParticlesEnabled;
    private Particle completeParticle;
    private int completeParticleCount;
    private double completeParticleOffset;
    private Object completeParticleData;

    private boolean bossBarAnimEnabled;
    private BossBar.Color bossBarAnimColorStart;
    private BossBar.Color bossBarAnimColorEnd;
    private double bossBarAnimSwitchProgress;
    private boolean economyEnabled;
    private double baseCost;
    /**
     * Maps a permission node to a cost, in the order the economy.group-costs keys appear; the
     * config key itself is the permission, unlike groups, which reads a separate permission field.
     */
    private final Map<String, Double> groupCosts = new LinkedHashMap<>();

    private boolean loggingEnabled;
    private String logFile;

    private boolean safeTeleportEnabled;
    private int safeTeleportRadius;

    private boolean welcomeEnabled;
    private boolean welcomeTeleportToSpawn;

    private boolean afkEnabled;
    private int afkTimeoutSeconds;
    private List<String> afkExemptPermissions;

    private boolean autoRespawnEnabled;

    /**
     * Keyed by each group's permission value, not its section name; insertion order decides which
     * group wins when a player holds several of these permissions.
     */
    private final Map<String, GroupSettings> groups = new LinkedHashMap<>();
    /**
     * Maps a message key to its on/off flag; isMessageEnabled treats keys absent from this map as
     * enabled.
     */
    private final Map<String, Boolean> messageEnabled = new HashMap<>();
    /**
     * Maps a language code, en or ru, to a map of top-level message key to text read from that
     * language's file.
     */
    private final Map<String, Map<String, String>> localeMessages = new HashMap<>();

    public ConfigManager(jwSpawn plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // reloadConfig rereads config.yml from disk, so edits made to the file since the last load
        // are picked up; without it, getConfig would keep returning the copy already in memory.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // Cleared first, so a missing world name or an unloaded world leaves no spawn behind from
        // an earlier load.
        spawnLocation = null;
        String worldName = config.getString("spawn.world", "");
        if (!worldName.isEmpty()) {
            // Bukkit.getWorld returns null for a world that is not loaded; in that case the stored
            // coordinates are ignored and the spawn stays null.
            World world = Bukkit.getWorld(worldName);
            if (world != null) {
                spawnLocation = new Location(world,
                        config.getDouble("spawn.x"),
                        config.getDouble("spawn.y"),
                        config.getDouble("spawn.z"),
                        (float) config.getDouble("spawn.yaw"),
                        (float) config.getDouble("spawn.pitch"));
            }
        }

        teleportDelay = config.getInt("teleport-delay", 5);
        cancelOnMove = config.getBoolean("cancel-on-move", true);
        cancelOnDamage = config.getBoolean("cancel-on-damage", true);
        deathTeleportEnabled = config.getBoolean("death-teleport.enabled", false);
        overrideBed = config.getBoolean("death-teleport.override-bed", true);
        prefix = config.getString("prefix", "[jwSpawn] ");
        // Read by resolveLanguage as auto, none, or a fixed language code.
        language = config.getString("language", "auto");
        sendAllMessagesToActionbar = config.getBoolean("send-all-messages-to-actionbar", false);

        // Every timer value is set on every branch below. The defaults passed to the getters, the
        // nested else blocks and the outer else all repeat the same values, so changing a default
        // means changing it in each place to keep an absent key and an absent section consistent.
        ConfigurationSection timer = config.getConfigurationSection("timer");
        if (timer != null) {
            timerChatEnabled = timer.getBoolean("chat.enabled", true);
            timerActionbarEnabled = timer.getBoolean("actionbar.enabled", false);
            timerTitleEnabled = timer.getBoolean("title.enabled", false);

            ConfigurationSection bb = timer.getConfigurationSection("bossbar");
            if (bb != null) {
                bossBarEnabled = bb.getBoolean("enabled", false);
                // For example, color: purple becomes PURPLE through parseBossBarColor, and an
                // unknown name logs a warning and gives BLUE.
                bossBarColor = parseBossBarColor(bb.getString("color", "BLUE"));
                bossBarStyle = parseBossBarOverlay(bb.getString("style", "PROGRESS"));
            } else {
                bossBarEnabled = false;
                bossBarColor = BossBar.Color.BLUE;
                bossBarStyle = BossBar.Overlay.PROGRESS;
            }

            ConfigurationSection sound = timer.getConfigurationSection("sound");
            if (sound != null) {
                tickSoundEnabled = sound.getBoolean("tick.enabled", true);
                tickSound = parseSound(sound.getString("tick.sound", "BLOCK_NOTE_BLOCK_HAT"));
                // Volume and pitch are read as doubles and narrowed to float, the type the sound
                // fields hold.
                tickSoundVolume = (float) sound.getDouble("tick.volume", 1.0);
                tickSoundPitch = (float) sound.getDouble("tick.pitch", 1.0);
                completeSoundEnabled = sound.getBoolean("complete.enabled", true);
                // An unknown name here falls back to BLOCK_NOTE_BLOCK_HAT, because parseSound has
                // a single fallback; ENTITY_PLAYER_LEVELUP is used only when the key is absent.
                completeSound = parseSound(sound.getString("complete.sound", "ENTITY_PLAYER_LEVELUP"));
                completeSoundVolume = (float) sound.getDouble("complete.volume", 1.0);
                completeSoundPitch = (float) sound.getDouble("complete.pitch", 1.0);
            } else {
                tickSoundEnabled = true;
                tickSound = Sound.BLOCK_NOTE_BLOCK_HAT;
                tickSoundVolume = 1.0f;
                tickSoundPitch = 1.0f;
                completeSoundEnabled = true;
                completeSound = Sound.ENTITY_PLAYER_LEVELUP;
                completeSoundVolume = 1.0f;
                completeSoundPitch = 1.0f;
            }

            ConfigurationSection particles = timer.getConfigurationSection("particles");
            if (particles != null) {
                ConfigurationSection tickP = particles.getConfigurationSection("tick");
                if (tickP != null) {
                    tickParticlesEnabled = tickP.getBoolean("enabled", false);
                    tickParticle = parseParticle(tickP.getString("type", "PORTAL"));
                    tickParticleCount = tickP.getInt("count", 20);
                    tickParticleOffset = tickP.getDouble("offset", 0.5);
                    // The data is derived after the type is parsed, so a type that fell back to
                    // PORTAL gets null data even when a color is set.
                    tickParticleData = parseParticleData(tickParticle, tickP);
                } else {
                    tickParticlesEnabled = false;
                    tickParticle = Particle.PORTAL;
                    tickParticleCount = 20;
                    tickParticleOffset = 0.5;
                    tickParticleData = null;
                }

                ConfigurationSection compP = particles.getConfigurationSection("complete");
                if (compP != null) {
                    completeParticlesEnabled = compP.getBoolean("enabled", false);
                    // An unknown type here also falls back to PORTAL, not SPELL_WITCH, because
                    // parseParticle has a single fallback.
                    completeParticle = parseParticle(compP.getString("type", "SPELL_WITCH"));
                    completeParticleCount = compP.getInt("count", 50);
                    completeParticleOffset = compP.getDouble("offset", 1.0);
                    completeParticleData = parseParticleData(completeParticle, compP);
                } else {
                    completeParticlesEnabled = false;
                    completeParticle = Particle.SPELL_WITCH;
                    completeParticleCount = 50;
                    completeParticleOffset = 1.0;
                    completeParticleData = null;
                }
            } else {
                tickParticlesEnabled = false;
                tickParticle = Particle.PORTAL;
                tickParticleCount = 20;
                tickParticleOffset = 0.5;
                tickParticleData = null;
                completeParticlesEnabled = false;
                completeParticle = Particle.SPELL_WITCH;
                completeParticleCount = 50;
                completeParticleOffset = 1.0;
                completeParticleData = null;
            }

            ConfigurationSection bbAnim = timer.getConfigurationSection("bossbar-animation");
            if (bbAnim != null) {
                bossBarAnimEnabled = bbAnim.getBoolean("enabled", false);
                bossBarAnimColorStart = parseBossBarColor(bbAnim.getString("color-start", "RED"));
                bossBarAnimColorEnd = parseBossBarColor(bbAnim.getString("color-end", "GREEN"));
                // Stored as read, with no clamping to any range.
                bossBarAnimSwitchProgress = bbAnim.getDouble("switch-at-progress", 0.3);
            } else {
                bossBarAnimEnabled = false;
                bossBarAnimColorStart = BossBar.Color.RED;
                bossBarAnimColorEnd = BossBar.Color.GREEN;
                bossBarAnimSwitchProgress = 0.3;
            }
        } else {
            timerChatEnabled = true;
            timerActionbarEnabled = false;
            timerTitleEnabled = false;
            bossBarEnabled = false;
            bossBarColor = BossBar.Color.BLUE;
            bossBarStyle = BossBar.Overlay.PROGRESS;
            tickSoundEnabled = true;
            tickSound = Sound.BLOCK_NOTE_BLOCK_HAT;
            tickSoundVolume = 1.0f;
            tickSoundPitch = 1.0f;
            completeSoundEnabled = true;
            completeSound = Sound.ENTITY_PLAYER_LEVELUP;
            completeSoundVolume = 1.0f;
            completeSoundPitch = 1.0f;
            tickParticlesEnabled = false;
            tickParticle = Particle.PORTAL;
            tickParticleCount = 20;
            tickParticleOffset = 0.5;
            tickParticleData = null;
            completeParticlesEnabled = false;
            completeParticle = Particle.SPELL_WITCH;
            completeParticleCount = 50;
            completeParticleOffset = 1.0;
            completeParticleData = null;
            bossBarAnimEnabled = false;
            bossBarAnimColorStart = BossBar.Color.RED;
            bossBarAnimColorEnd = BossBar.Color.GREEN;
            bossBarAnimSwitchProgress = 0.3;
        }

        ConfigurationSection bl = config.getConfigurationSection("blacklisted-worlds");
        if (bl != null) {
            blacklistWorldsEnabled = bl.getBoolean("enabled", false);
            // Holds world names exactly as written; when the worlds key is absent, getStringList
            // yields an empty list.
            blacklistWorlds = bl.getStringList("worlds");
        } else {
            blacklistWorldsEnabled = false;
            blacklistWorlds = new ArrayList<>();
        }

        ConfigurationSection cd = config.getConfigurationSection("cooldown");
        if (cd != null) {
            cooldownEnabled = cd.getBoolean("enabled", false);
            cooldownSeconds = cd.getInt("seconds", 60);
        } else {
            cooldownEnabled = false;
            cooldownSeconds = 60;
        }

        ConfigurationSection eco = config.getConfigurationSection("economy");
        if (eco != null) {
            economyEnabled = eco.getBoolean("enabled", false);
            baseCost = eco.getDouble("base-cost", 100.0);

            // Cleared before refilling, so a cost removed from the file does not survive a reload;
            // the else branch clears it too.
            groupCosts.clear();
            ConfigurationSection gc = eco.getConfigurationSection("group-costs");
            if (gc != null) {
                for (String key : gc.getKeys(false)) {
                    // Each direct child must hold a number; for example, vip: 50 makes holders of
                    // the permission vip pay 50.
                    groupCosts.put(key, gc.getDouble(key));
                }
            }
        } else {
            economyEnabled = false;
            baseCost = 100.0;
            groupCosts.clear();
        }

        ConfigurationSection log = config.getConfigurationSection("logging");
        if (log != null) {
            loggingEnabled = log.getBoolean("enabled", false);
            logFile = log.getString("file", "spawn-teleports.log");
        } else {
            loggingEnabled = false;
            logFile = "spawn-teleports.log";
        }

        ConfigurationSection safe = config.getConfigurationSection("safe-teleport");
        if (safe != null) {
            safeTeleportEnabled = safe.getBoolean("enabled", false);
            safeTeleportRadius = safe.getInt("search-radius", 5);
        } else {
            safeTeleportEnabled = false;
            safeTeleportRadius = 5;
        }

        ConfigurationSection welcome = config.getConfigurationSection("welcome");
        if (welcome != null) {
            welcomeEnabled = welcome.getBoolean("enabled", false);
            welcomeTeleportToSpawn = welcome.getBoolean("teleport-to-spawn", true);
        } else {
            welcomeEnabled = false;
            welcomeTeleportToSpawn = true;
        }

        ConfigurationSection afkSec = config.getConfigurationSection("afk");
        if (afkSec != null) {
            afkEnabled = afkSec.getBoolean("enabled", false);
            afkTimeoutSeconds = afkSec.getInt("timeout-seconds", 300);
            afkExemptPermissions = afkSec.getStringList("exempt-permissions");
        } else {
            afkEnabled = false;
            afkTimeoutSeconds = 300;
            afkExemptPermissions = new ArrayList<>();
        }

        ConfigurationSection ar = config.getConfigurationSection("auto-respawn");
        if (ar != null) {
            autoRespawnEnabled = ar.getBoolean("enabled", false);
        } else {
            autoRespawnEnabled = false;
        }

        // Rebuilt from scratch on each load. A section with no permission key is skipped. When two
        // sections name the same permission, one entry remains: it holds the later settings but
        // keeps the earlier position, since LinkedHashMap keeps first-insertion order when a value
        // is replaced.
        groups.clear();
        ConfigurationSection gs = config.getConfigurationSection("groups");
        if (gs != null) {
            for (String key : gs.getKeys(false)) {
                ConfigurationSection group = gs.getConfigurationSection(key);
                if (group != null && group.contains("permission")) {
                    groups.put(group.getString("permission"), new GroupSettings(group));
                }
            }
        }

        messageEnabled.clear();
        ConfigurationSection msgs = config.getConfigurationSection("messages");
        if (msgs != null) {
            for (String key : msgs.getKeys(false)) {
                // getBoolean with a default of true returns true for any value that is not a
                // boolean, so only an explicit false turns a message off.
                messageEnabled.put(key, msgs.getBoolean(key, true));
            }
        }

        // Загрузка файлов локализации
        localeMessages.clear();
        File localesDir = new File(plugin.getDataFolder(), "locales");
        if (!localesDir.exists()) {
            localesDir.mkdirs();
        }

        // Only en and ru are loaded; a language resolved to any other code finds no map, and
        // getMessageText then falls back to en.
        for (String loc : new String[]{"en", "ru"}) {
            File file = new File(localesDir, "messages_" + loc + ".yml");
            if (!file.exists()) {
                // Passing false keeps a file that already exists; the bundled copy is written only
                // when the file is missing, so edited locale files are not overwritten.
                plugin.saveResource("locales/messages_" + loc + ".yml", false);
            }
            YamlConfiguration locConfig = YamlConfiguration.loadConfiguration(file);
            Map<String, String> map = new HashMap<>();
            // Only top-level keys are read, so nested message sections are not flattened into
            // dotted keys.
            for (String key : locConfig.getKeys(false)) {
                map.put(key, locConfig.getString(key));
            }
            localeMessages.put(loc, map);
        }
    }

    private BossBar.Color parseBossBarColor(String name) {
        try {
            // toUpperCase makes the name case-insensitive. valueOf throws IllegalArgumentException
            // for an unknown name, and that is turned into a logged warning and a BLUE fallback.
            return BossBar.Color.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid bossbar color '" + name + "', using BLUE");
            return BossBar.Color.BLUE;
        }
    }

    private BossBar.Overlay parseBossBarOverlay(String name) {
        // Accepts both the SOLID/SEGMENTED_n spelling and Adventure's PROGRESS/NOTCHED_n names, in
        // any case. For example, segmented_10 becomes NOTCHED_10, while SEGMENTED_8 logs a warning
        // and gives PROGRESS.
        switch (name.toUpperCase()) {
            case "SOLID":
            case "PROGRESS": return BossBar.Overlay.PROGRESS;
            case "SEGMENTED_6":
            case "NOTCHED_6": return BossBar.Overlay.NOTCHED_6;
            case "SEGMENTED_10":
            case "NOTCHED_10": return BossBar.Overlay.NOTCHED_10;
            case "SEGMENTED_12":
            case "NOTCHED_12": return BossBar.Overlay.NOTCHED_12;
            case "SEGMENTED_20":
            case "NOTCHED_20": return BossBar.Overlay.NOTCHED_20;
            default:
                plugin.getLogger().warning("Invalid bossbar style '" + name + "', using PROGRESS");
                return BossBar.Overlay.PROGRESS;
        }
    }

    private Sound parseSound(String name) {
        try {
            // Same case-insensitive lookup as the color parser; every caller gets the same
            // fallback, whichever sound was being read.
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound '" + name + "', using BLOCK_NOTE_BLOCK_HAT");
            return Sound.BLOCK_NOTE_BLOCK_HAT;
        }
    }

    private Particle parseParticle(String name) {
        try {
            // Every caller, tick or complete, gets PORTAL as the fallback.
            return Particle.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid particle '" + name + "', using PORTAL");
            return Particle.PORTAL;
        }
    }

    /**
     * Returns DustOptions of size 1 only when a "color" key is present and the particle is one of
     * the two types checked. Otherwise, or when the colour cannot be decoded, it returns null.
     * Color.decode takes hex forms such as "#FF8000", which gives RGB 255, 128, 0.
     */
    private Object parseParticleData(Particle particle, ConfigurationSection section) {
        String colorHex = section.getString("color");
        if (colorHex != null && (particle == Particle.REDSTONE || particle == Particle.SPELL_MOB)) {
            Color awtColor;
            try {
                awtColor = Color.decode(colorHex);
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Invalid particle color '" + colorHex + "', using none");
                return null;
            }
            // Only the red, green and blue parts of the AWT color are carried into a Bukkit color,
            // and the size is fixed at 1.
            return new Particle.DustOptions(org.bukkit.Color.fromRGB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue()), 1f);
        }
        return null;
    }

    /**
     * The group value wins only when it is non-null. For example, with a global delay of 5, a
     * matching group whose delay is 0 gives 0, while a matching group whose getter returns null
     * gives 5.
     */
    public int getEffectiveTeleportDelay(Player player) {
        GroupSettings gs = getGroupSettings(player);
        if (gs != null && gs.getTeleportDelay() != null) return gs.getTeleportDelay();
        return teleportDelay;
    }

    /**
     * Follows the same rule as the delay: a non-null group value overrides the global flag.
     */
    public boolean isEffectiveCancelOnMove(Player player) {
        GroupSettings gs = getGroupSettings(player);
        if (gs != null && gs.getCancelOnMove() != null) return gs.getCancelOnMove();
        return cancelOnMove;
    }

    /**
     * Follows the same null-means-inherit rule as the other effective getters.
     */
    public boolean isEffectiveCancelOnDamage(Player player) {
        GroupSettings gs = getGroupSettings(player);
        if (gs != null && gs.getCancelOnDamage() != null) return gs.getCancelOnDamage();
        return cancelOnDamage;
    }

    /**
     * Walks groups in insertion order and returns the first group whose permission the player has,
     * or null. A player with several group permissions gets only the earliest listed group, and
     * the settings are not merged.
     */
    public GroupSettings getGroupSettings(Player player) {
        for (Map.Entry<String, GroupSettings> entry : groups.entrySet()) {
            if (player.hasPermission(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the cost of the first entry, in config.yml order, whose permission the player has.
     * Falls back to baseCost when no entry matches, or when group-costs is empty or absent.
     */
    public double getGroupCost(Player player) {
        for (Map.Entry<String, Double> entry : groupCosts.entrySet()) {
            if (player.hasPermission(entry.getKey())) {
                return entry.getValue();
            }
        }
        return baseCost;
    }

    /**
     * Reads welcome.yml from disk on every call instead of during loadConfig, so edits take effect
     * without a reload; getStringList returns an empty list when lines is absent.
     */
    public List<String> getWelcomeMessage() {
        File file = new File(plugin.getDataFolder(), "locales/welcome.yml");
        if (!file.exists()) {
            plugin.saveResource("locales/welcome.yml", false);
            file = new File(plugin.getDataFolder(), "locales/welcome.yml");
        }
        YamlConfiguration wl = YamlConfiguration.loadConfiguration(file);
        return wl.getStringList("lines");
    }

    // Геттеры
    public Location getSpawnLocation() { return spawnLocation; }
    public int getTeleportDelay() { return teleportDelay; }
    public boolean isCancelOnMove() { return cancelOnMove; }
    public boolean isCancelOnDamage() { return cancelOnDamage; }
    public boolean isDeathTeleportEnabled() { return deathTeleportEnabled; }
    public boolean isOverrideBed() { return overrideBed; }
    public String getPrefix() { return prefix; }
    public boolean isSendAllMessagesToActionbar() { return sendAllMessagesToActionbar; }
    public boolean isTimerChatEnabled() { return timerChatEnabled; }
    public boolean isTimerActionbarEnabled() { return timerActionbarEnabled; }
    public boolean isTimerTitleEnabled() { return timerTitleEnabled; }
    public boolean isBossBarEnabled() { return bossBarEnabled; }
    public BossBar.Color getBossBarColor() { return bossBarColor; }
    public BossBar.Overlay getBossBarStyle() { return bossBarStyle; }
    public boolean isTickSoundEnabled() { return tickSoundEnabled; }
    public Sound getTickSound() { return tickSound; }
    public float getTickSoundVolume() { return tickSoundVolume; }
    public float getTickSoundPitch() { return tickSoundPitch; }
    public boolean isCompleteSoundEnabled() { return completeSoundEnabled; }
    public Sound getCompleteSound() { return completeSound; }
    public float getCompleteSoundVolume() { return completeSoundVolume; }
    public float getCompleteSoundPitch() { return completeSoundPitch; }
    public boolean isBlacklistWorldsEnabled() { return blacklistWorldsEnabled; }
    /**
     * Returns the list this object holds; a reload assigns a new list, so a reference a caller
     * kept does not follow later loads.
     */
    public List<String> getBlacklistWorlds() { return blacklistWorlds; }
    public boolean isCooldownEnabled() { return cooldownEnabled; }
    public int getCooldownSeconds() { return cooldownSeconds; }

    public boolean isTickParticlesEnabled() { return tickParticlesEnabled; }
    public Particle getTickParticle() { return tickParticle; }
    public int getTickParticleCount() { return tickParticleCount; }
    public double getTickParticleOffset() { return tickParticleOffset; }

    /**
     * Null unless the tick particle is REDSTONE or SPELL_MOB and has a color that can be decoded.
     */
    public Object getTickParticleData() { return tickParticleData; }
    public boolean isCompleteParticlesEnabled() { return completeParticlesEnabled; }
    public Particle getCompleteParticle() { return completeParticle; }
    public int getCompleteParticleCount() { return completeParticleCount; }
    public double getCompleteParticleOffset() { return completeParticleOffset; }
    public Object getCompleteParticleData() { return completeParticleData; }
    public boolean isBossBarAnimEnabled() { return bossBarAnimEnabled; }
    public BossBar.Color getBossBarAnimColorStart() { return bossBarAnimColorStart; }
    public BossBar.Color getBossBarAnimColorEnd() { return bossBarAnimColorEnd; }
    public double getBossBarAnimSwitchProgress() { return bossBarAnimSwitchProgress; }
    public boolean isEconomyEnabled() { return economyEnabled; }
    public double getBaseCost() { return baseCost; }
    public boolean isLoggingEnabled() { return loggingEnabled; }
    public String getLogFile() { return logFile; }
    public boolean isSafeTeleportEnabled() { return safeTeleportEnabled; }
    public int getSafeTeleportRadius() { return safeTeleportRadius; }
    public boolean isWelcomeEnabled() { return welcomeEnabled; }
    public boolean isWelcomeTeleportToSpawn() { return welcomeTeleportToSpawn; }
    public boolean isAfkEnabled() { return afkEnabled; }
    public int getAfkTimeoutSeconds() { return afkTimeoutSeconds; }
    /**
     * Like the blacklist, this list is replaced on each reload rather than updated in place.
     */
    public List<String> getAfkExemptPermissions() { return afkExemptPermissions; }
    public boolean isAutoRespawnEnabled() { return autoRespawnEnabled; }

    /**
     * Unknown keys default to true, so a message missing from the messages section is shown.
     */
    public boolean isMessageEnabled(String key) { return messageEnabled.getOrDefault(key, true); }
    /**
     * Lookup order is the resolved language map, then en, then an empty string. For example, a
     * ru_ru client asking for a key found only in the en file gets the English text, and a key
     * found in neither file gives empty text.
     */
    public String getMessageText(String key, Player player) {
        String lang = resolveLanguage(player);
        if (lang != null) {
            Map<String, String> locMap = localeMessages.get(lang);
            if (locMap != null && locMap.containsKey(key)) {
                return locMap.get(key);
            }
        }
        // This is also reached when language is none, so none behaves like en here.
        Map<String, String> enMap = localeMessages.get("en");
        if (enMap != null && enMap.containsKey(key)) {
            return enMap.get(key);
        }
        return ""; // fallback
    }

    private String resolveLanguage(Player player) {
        // none turns off per-player language selection, and getMessageText then uses en.
        if (language.equalsIgnoreCase("none")) {
            return null;
        }
        if (language.equalsIgnoreCase("auto")) {
            if (player == null) return "en";
            // Player.getLocale gives forms such as en_us, and the part before the first underscore
            // is kept, so en_us becomes en and ru_ru becomes ru. A locale without an underscore
            // falls back to en.
            String loc = player.getLocale();
            if (loc != null && loc.contains("_")) {
                return loc.split("_")[0].toLowerCase();
            }
            return "en";
        }
        // A fixed setting is lowercased, so RU selects ru.
        return language.toLowerCase();
    }

    // Установка и удаление спавна
    public void setSpawnLocation(Location loc) {
        // clone keeps later changes to the caller's Location from altering the stored spawn;
        // loc.getWorld() must be non-null for the name lookup that follows.
        spawnLocation = loc.clone();
        // Writes to the in-memory config under the same keys loadConfig reads, then saveConfig
        // writes them to disk, so the next reload restores this spawn.
        FileConfiguration config = plugin.getConfig();
        config.set("spawn.world", loc.getWorld().getName());
        config.set("spawn.x", loc.getX());
        config.set("spawn.y", loc.getY());
        config.set("spawn.z", loc.getZ());
        // Yaw and pitch are floats here; loadConfig reads them back with getDouble and casts them
        // to float.
        config.set("spawn.yaw", loc.getYaw());
        config.set("spawn.pitch", loc.getPitch());
        plugin.saveConfig();
    }

    public void deleteSpawnLocation() {
        spawnLocation = null;
        FileConfiguration config = plugin.getConfig();
        // loadConfig treats an empty world name as no spawn, so the zeroed coordinates are never
        // used.
        config.set("spawn.world", "");
        config.set("spawn.x", 0.0);
        config.set("spawn.y", 0.0);
        config.set("spawn.z", 0.0);
        config.set("spawn.yaw", 0.0);
        config.set("spawn.pitch", 0.0);
        plugin.saveConfig();
    }
}
