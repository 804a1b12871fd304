// Stand-in for Bukkit's Material: the block and item types that the plug-in, the tests and the runs name.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    WATER,
    BEDROCK,
    ICE,
    OAK_LOG,
    WHEAT,
    CARROTS,
    CARROT,
    POTATOES,
    POTATO,
    BEETROOTS,
    BEETROOT,
    CHEST,
    SPAWNER,
    ANVIL,
    BARRIER,
    YELLOW_STAINED_GLASS_PANE,
    IRON_ORE,
    DEEPSLATE_IRON_ORE,
    GOLD_ORE,
    DEEPSLATE_GOLD_ORE,
    NETHER_GOLD_ORE,
    COPPER_ORE,
    DEEPSLATE_COPPER_ORE,
    ANCIENT_DEBRIS,
    RAW_IRON,
    RAW_GOLD,
    RAW_COPPER,
    IRON_INGOT,
    GOLD_INGOT,
    COPPER_INGOT,
    NETHERITE_SCRAP,
    DIAMOND,
    EMERALD,
    AMETHYST_SHARD,
    BOOK,
    ENCHANTED_BOOK,
    KNOWLEDGE_BOOK,
    ROTTEN_FLESH,
    COD,
    ARROW,
    BOW,
    CROSSBOW,
    FISHING_ROD,
    DIAMOND_SWORD,
    DIAMOND_AXE,
    DIAMOND_PICKAXE,
    DIAMOND_HOE,
    DIAMOND_HELMET,
    DIAMOND_CHESTPLATE,
    DIAMOND_BOOTS;

    public boolean isAir() {
        return this == AIR;
    }

    /** Below zero means unbreakable (bedrock); air is 0; every other type uses one plain value. */
    public float getHardness() {
        if (this == BEDROCK) {
            return -1.0f;
        }
        return this == AIR ? 0.0f : 1.5f;
    }
}
