// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    boolean isOnline();
}
