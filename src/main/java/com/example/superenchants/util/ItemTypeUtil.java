package com.example.superenchants.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Decides which enchant category an item takes, by the name of its material. Each category
 * matches the items its listener reads: the main hand on a melee hit, the armour slots, the main
 * hand breaking or right-clicking a block, and the bow that shoots.
 */
public final class ItemTypeUtil {

    private ItemTypeUtil() {
    }

    public static boolean isWeapon(ItemStack item) {
        return nameEndsWith(item, "_SWORD", "_AXE");
    }

    public static boolean isArmor(ItemStack item) {
        return nameEndsWith(item, "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS");
    }

    /**
     * Axes count as tools as well as weapons.
     */
    public static boolean isTool(ItemStack item) {
        return nameEndsWith(item, "_PICKAXE", "_AXE", "_SHOVEL", "_HOE");
    }

    public static boolean isBow(ItemStack item) {
        return item != null && (item.getType() == Material.BOW || item.getType() == Material.CROSSBOW);
    }

    private static boolean nameEndsWith(ItemStack item, String... suffixes) {
        if (item == null) {
            return false;
        }
        String name = item.getType().name();
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
