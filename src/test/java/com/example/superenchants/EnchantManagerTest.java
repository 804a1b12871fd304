/*
 * Checks EnchantManager's rules for adding enchants, capping levels, applying books and rebuilding
 * lore on one diamond sword. Each test gets a fresh sword under JUnit's default per-method
 * instances. The add helper calls addEnchant without bypass, so the category, disabled-list and
 * per-item limits apply.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EnchantManager;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnchantManagerTest extends PluginTest {

    private EnchantManager manager;
    private final ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);

    @BeforeEach
    void start() {
        enable();
        manager = plugin.getEnchantManager();
    }

    private CustomEnchant get(String key) {
        return plugin.getRegistry().getByKey(key);
    }

    private boolean add(String key, int level) {
        return manager.addEnchant(sword, get(key), level, false);
    }

    @Test
    void addRefusesWrongCategoryAndDisabledListUnlessBypassedAndCapsTheLevel() {
        // dodge is refused on a sword. The disabled list names LIFESTEAL in upper case yet blocks
        // lifesteal, and only the bypass flag gets past it. Level 0 is refused, and 9 is capped to
        // 5.
        assertFalse(add("dodge", 1));
        plugin.getConfig().set("disabledEnchants", List.of("LIFESTEAL"));
        assertFalse(add("lifesteal", 1));
        assertTrue(manager.addEnchant(sword, get("lifesteal"), 1, true));
        assertFalse(add("bleed", 0));
        assertTrue(add("bleed", 9));
        assertEquals(5, manager.getEnchantLevel(sword, "bleed"));
    }

    @Test
    void perItemLimitOnlyBlocksANewEnchant() {
        // With a limit of 2, a third enchant is refused, but an existing one can still change
        // level.
        plugin.getConfig().set("enchantLimits.maxEnchantsPerItem", 2);
        assertTrue(add("lifesteal", 1));
        assertTrue(add("bleed", 1));
        assertFalse(add("execute", 1));
        assertTrue(add("lifesteal", 3));
        assertEquals(3, manager.getEnchantLevel(sword, "lifesteal"));
    }

    @Test
    void bookOfEqualLevelRaisesByOneUpToTheMaximum() {
        add("lifesteal", 3);
        // Each pair is book level, then resulting item level. An equal book raises the level by
        // one up to 5. A book at the maximum, or below the item's level, still returns true with
        // no change.
        int[][] bookThenLevel = {{3, 4}, {4, 5}, {5, 5}, {2, 5}};
        for (int[] step : bookThenLevel) {
            assertTrue(manager.applyBookToItem(sword, manager.createEnchantBook(get("lifesteal"), step[0]), false));
            assertEquals(step[1], manager.getEnchantLevel(sword, "lifesteal"));
        }
    }

    private List<String> lore() {
        return sword.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void loreIsRebuiltKeepingForeignLinesAndAbsentRemoveChangesNothing() {
        ItemMeta meta = sword.getItemMeta();
        meta.setLore(List.of("Forged by Bob"));
        sword.setItemMeta(meta);
        add("lifesteal", 3);
        add("bleed", 1);
        add("lifesteal", 2);
        // Foreign lore stays first. Bleed's line comes ahead of Lifesteal's although Lifesteal was
        // added first, and re-adding lifesteal at 2 replaces III with II. Removing an absent
        // enchant returns false and leaves the lore as it was.
        assertEquals(List.of("Forged by Bob", "[SE] Bleed I", "[SE] Lifesteal II"), lore());
        assertFalse(manager.removeEnchant(sword, "execute"));
        assertEquals(List.of("Forged by Bob", "[SE] Bleed I", "[SE] Lifesteal II"), lore());
        assertTrue(manager.removeEnchant(sword, "lifesteal"));
        assertEquals(List.of("Forged by Bob", "[SE] Bleed I"), lore());
    }
}
