/*
 * Maps each enchantment rarity tier to a chat color and a base price, and turns a text value into
 * a tier.
 */
package com.example.superenchants.model;

import org.bukkit.ChatColor;

/**
 * Defines the rarity of an enchantment to determine pricing and visual flair.
 */
public enum EnchantRarity {
    COMMON(ChatColor.WHITE, 100),
    UNCOMMON(ChatColor.GREEN, 250),
    RARE(ChatColor.AQUA, 500),
    EPIC(ChatColor.DARK_PURPLE, 1000),
    LEGENDARY(ChatColor.GOLD, 2500);

    private final ChatColor color;
    private final int basePrice;

    EnchantRarity(ChatColor color, int basePrice) {
        this.color = color;
        this.basePrice = basePrice;
    }

    public ChatColor getColor() {
        return color;
    }

    public int getBasePrice() {
        return basePrice;
    }

    /**
     * Trims the input and matches it against the constant names ignoring case, so " epic " gives
     * EPIC. Null, blank or unmatched text such as "mythic" gives COMMON rather than failing.
     */
    public static EnchantRarity fromString(String value) {
        if (value == null || value.isBlank()) {
            return COMMON;
        }
        for (EnchantRarity rarity : values()) {
            if (rarity.name().equalsIgnoreCase(value.trim())) {
                return rarity;
            }
        }
        return COMMON;
    }
}
