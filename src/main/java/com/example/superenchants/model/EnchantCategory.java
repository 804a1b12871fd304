package com.example.superenchants.model;

/**
 * Broad item categories for enchantments.
 */
public enum EnchantCategory {
    /**
     * Declaration order fixes ordinal() values and the order of values().
     */
    WEAPON,
    ARMOR,
    TOOL,
    BOW
}
