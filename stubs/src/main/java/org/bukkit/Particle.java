// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit;

public enum Particle {
    PORTAL(Void.class), SPELL_WITCH(Void.class), SPELL_MOB(Void.class), REDSTONE(DustOptions.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) { this.dataType = dataType; }

    public Class<?> getDataType() { return dataType; }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }

        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
