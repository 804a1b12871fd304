package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CombineMenuTest extends PluginTest {

    private Player combiner(int levels) {
        Player player = op("Steve");
        player.setLevel(levels);
        host.dispatch(player, "senchant combine");
        return player;
    }

    private Inventory put(Player player, int leftLevel, int rightLevel) {
        host.place(player, 11, enchanted(Material.DIAMOND_SWORD, "lifesteal", leftLevel));
        host.place(player, 15, enchanted(Material.DIAMOND_SWORD, "lifesteal", rightLevel));
        player.setItemOnCursor(null);
        host.tick();
        return player.getOpenInventory().getTopInventory();
    }

    private int lifesteal(ItemStack item) {
        return plugin.getEnchantManager().getEnchantLevel(item, "lifesteal");
    }

    @Test
    void matchingPairPreviewsNextLevelAndConfirmChargesCombineCost() throws Exception {
        setConfig("combineCost", 7);
        setConfig("combineSuccessRate", 1);
        enable();
        Player player = combiner(10);
        Inventory top = put(player, 2, 2);
        assertEquals(3, lifesteal(top.getItem(13)));
        assertEquals(2, lifesteal(top.getItem(11)));

        host.click(player, 22);
        assertEquals(3, player.getLevel());
        assertEquals(3, lifesteal(player.getInventory().getItem(0)));
        assertNull(top.getItem(11));
        assertNull(top.getItem(15));
        assertNull(top.getItem(13));
    }

    @Test
    void onlySameLevelsBelowTheMaximumCombine() {
        enable();
        Player player = combiner(10);
        Inventory top = put(player, 2, 3);
        assertNull(top.getItem(13));
        assertEquals(Material.BARRIER, top.getItem(22).getType());
        host.click(player, 22);
        assertTrue(told(player, "Items cannot be combined."));
        assertEquals(10, player.getLevel());

        put(player, 5, 5);
        assertNull(top.getItem(13));
    }

    @Test
    void withoutTheSameLevelRuleALeftItemAtItsMaximumIsNotOffered() throws Exception {
        setConfig("combine.requireSameEnchantAndLevel", false);
        enable();
        Player player = combiner(10);
        assertEquals(4, lifesteal(put(player, 2, 3).getItem(13)));
        assertNull(put(player, 5, 3).getItem(13));
    }

    @Test
    void failureConsumesOnlyTheRightItemAndCloseHandsBackTheLeft() throws Exception {
        setConfig("combineSuccessRate", 0);
        enable();
        Player player = combiner(10);
        Inventory top = put(player, 2, 2);
        host.click(player, 22);
        assertTrue(told(player, "Combine failed."));
        assertEquals(5, player.getLevel());
        assertNull(top.getItem(15));
        assertNull(player.getInventory().getItem(0));

        host.close(player);
        assertNull(top.getItem(11));
        assertEquals(2, lifesteal(player.getInventory().getItem(0)));
    }

    @Test
    void aShiftClickedItemGoesBackWhenTheMenuCloses() {
        enable();
        Player player = combiner(10);
        player.getInventory().setItem(0, enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        assertFalse(host.shiftClick(player, 27).isCancelled());
        assertNull(player.getInventory().getItem(0));

        host.close(player);
        assertEquals(2, lifesteal(player.getInventory().getItem(0)));
    }

    @Test
    void tooFewLevelsRefuseTheCombine() {
        enable();
        Player player = combiner(4);
        Inventory top = put(player, 2, 2);
        host.click(player, 22);
        assertTrue(told(player, "You need 5 XP levels to combine."));
        assertEquals(4, player.getLevel());
        assertNotNull(top.getItem(11));
        assertNotNull(top.getItem(15));
    }
}
