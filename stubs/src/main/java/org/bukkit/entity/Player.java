// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;

public interface Player extends Entity, OfflinePlayer {
    String getLocale();
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    Spigot spigot();

    class Spigot {
        public void respawn() { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
