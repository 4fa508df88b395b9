// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;
    private final boolean isBedSpawn;
    private final boolean isAnchorSpawn;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn, boolean isAnchorSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.isBedSpawn = isBedSpawn;
        this.isAnchorSpawn = isAnchorSpawn;
    }

    public Location getRespawnLocation() { return respawnLocation; }
    /**
     * No check is made here, unlike Bukkit, which rejects a null location or one without a world.
     */
    public void setRespawnLocation(Location respawnLocation) { this.respawnLocation = respawnLocation; }
    public boolean isBedSpawn() { return isBedSpawn; }
    public boolean isAnchorSpawn() { return isAnchorSpawn; }
}
