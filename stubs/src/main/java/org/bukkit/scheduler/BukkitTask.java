// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
