// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
