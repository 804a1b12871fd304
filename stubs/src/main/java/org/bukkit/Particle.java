// Stand-in for Bukkit's Particle: the particle kinds the plug-in spawns, and dust options.
package org.bukkit;

public enum Particle {
    FLAME,
    PORTAL,
    ELECTRIC_SPARK,
    SNOWFLAKE,
    BLOCK_CRACK,
    REDSTONE,
    EXPLOSION_LARGE,
    LAVA,
    SMOKE_NORMAL;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public String toString() {
            return "DustOptions[" + color + ", " + size + "]";
        }
    }
}
