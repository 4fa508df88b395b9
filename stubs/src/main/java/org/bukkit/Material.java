// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), LAVA(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
}
