/*
 * Reads one group's optional overrides from a configuration section: the teleport delay, whether
 * movement or damage cancels the teleport, and boss bar enabled, color and style read from the
 * nested "timer.bossbar" section. Each field stays null when its key is absent or its value can't
 * be parsed, so null always means "not set here" rather than false or zero. Values are fixed once
 * the constructor has run.
 */
package ru.jw.spawn;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.configuration.ConfigurationSection;

public class GroupSettings {

    /**
     * Boxed types are used so null can stand for an absent key. Primitives could not tell that
     * apart from an explicit 0 or false.
     */
    private final Integer teleportDelay;
    private final Boolean cancelOnMove;
    private final Boolean cancelOnDamage;

    private final Boolean bossBarEnabled;
    private final BossBar.Color bossBarColor;
    private final BossBar.Overlay bossBarStyle;

    public GroupSettings(ConfigurationSection section) {
        // A missing section gives the same all-null result as an empty one.
        if (section == null) {
            teleportDelay = null;
            cancelOnMove = null;
            cancelOnDamage = null;
            bossBarEnabled = null;
            bossBarColor = null;
            bossBarStyle = null;
            return;
        }

        // The contains check is needed because getInt and getBoolean return 0 and false for
        // missing keys, which would hide the difference between "unset" and "set to false".
        teleportDelay = section.contains("teleport-delay") ? section.getInt("teleport-delay") : null;
        cancelOnMove = section.contains("cancel-on-move") ? section.getBoolean("cancel-on-move") : null;
        cancelOnDamage = section.contains("cancel-on-damage") ? section.getBoolean("cancel-on-damage") : null;

        // The dotted path walks two levels, timer then bossbar, so boss bar keys directly under
        // the group section are not read.
        ConfigurationSection bb = section.getConfigurationSection("timer.bossbar");
        if (bb != null) {
            bossBarEnabled = bb.contains("enabled") ? bb.getBoolean("enabled") : null;
            String colorStr = bb.getString("color");
            BossBar.Color color = null;
            if (colorStr != null) {
                // Matching is case-insensitive through toUpperCase. An unknown name such as
                // "orange" throws IllegalArgumentException, which is swallowed, and the color
                // stays null.
                try { color = BossBar.Color.valueOf(colorStr.toUpperCase()); } catch (IllegalArgumentException ignored) {}
            }
            bossBarColor = color;
            String styleStr = bb.getString("style");
            BossBar.Overlay style = null;
            if (styleStr != null) {
                style = parseOverlay(styleStr);
            }
            bossBarStyle = style;
        } else {
            bossBarEnabled = null;
            bossBarColor = null;
            bossBarStyle = null;
        }
    }

    /**
     * Accepts both the SOLID/SEGMENTED_n spelling and the Adventure PROGRESS/NOTCHED_n spelling,
     * ignoring case. For example, "segmented_10" gives NOTCHED_10, and any other string gives
     * null.
     */
    private static BossBar.Overlay parseOverlay(String name) {
        return switch (name.toUpperCase()) {
            case "SOLID", "PROGRESS" -> BossBar.Overlay.PROGRESS;
            case "SEGMENTED_6", "NOTCHED_6" -> BossBar.Overlay.NOTCHED_6;
            case "SEGMENTED_10", "NOTCHED_10" -> BossBar.Overlay.NOTCHED_10;
            case "SEGMENTED_12", "NOTCHED_12" -> BossBar.Overlay.NOTCHED_12;
            case "SEGMENTED_20", "NOTCHED_20" -> BossBar.Overlay.NOTCHED_20;
            default -> null;
        };
    }

    public Integer getTeleportDelay() { return teleportDelay; }
    public Boolean getCancelOnMove() { return cancelOnMove; }
    public Boolean getCancelOnDamage() { return cancelOnDamage; }
    public Boolean getBossBarEnabled() { return bossBarEnabled; }
    public BossBar.Color getBossBarColor() { return bossBarColor; }
    public BossBar.Overlay getBossBarStyle() { return bossBarStyle; }
}
