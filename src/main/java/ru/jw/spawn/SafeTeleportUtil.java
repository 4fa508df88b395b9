package ru.jw.spawn;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Finds a place to stand at or near the spawn: solid ground under the feet, and feet and head
 * blocks that are neither solid nor lava.
 */
public final class SafeTeleportUtil {

    private SafeTeleportUtil() {}

    /**
     * Returns the spawn itself when it is safe; otherwise the nearest safe block within radius
     * (horizontally and vertically), centred on the block with the spawn's yaw and pitch; and the
     * spawn unchanged when there is none. The given Location is never modified.
     */
    public static Location findSafe(Location spawn, int radius) {
        World world = spawn.getWorld();
        int bx = spawn.getBlockX(), by = spawn.getBlockY(), bz = spawn.getBlockZ();
        if (isSafe(world, bx, by, bz)) return spawn;

        Location best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance && isSafe(world, bx + dx, by + dy, bz + dz)) {
                        bestDistance = distance;
                        best = new Location(world, bx + dx + 0.5, by + dy, bz + dz + 0.5, spawn.getYaw(), spawn.getPitch());
                    }
                }
            }
        }
        return best != null ? best : spawn;
    }

    private static boolean isSafe(World world, int x, int y, int z) {
        return world.getBlockAt(x, y - 1, z).getType().isSolid()
                && isPassable(world.getBlockAt(x, y, z).getType())
                && isPassable(world.getBlockAt(x, y + 1, z).getType());
    }

    private static boolean isPassable(Material type) {
        return !type.isSolid() && type != Material.LAVA;
    }
}
