/*
 * Drives the combine menu through the host stub. A player with a set XP level opens the menu by
 * command, two lifesteal swords go into the left and right slots, and a tick lets the menu fill
 * its preview. A click on the confirm slot, or closing the menu, then settles the outcome. Tests
 * that change the cost or success rate write those values before enable(), so the plugin reads
 * them on start.
 */
package com.example.superenchants;

import static com.example.superenchants.gui.CombineSystem.SLOT_CONFIRM;
import static com.example.superenchants.gui.CombineSystem.SLOT_LEFT;
import static com.example.superenchants.gui.CombineSystem.SLOT_RESULT;
import static com.example.superenchants.gui.CombineSystem.SLOT_RIGHT;
import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CombineMenuTest extends PluginTest {

    /**
     * Opens the menu as an operator. The level is set first because confirming both checks and
     * charges it.
     */
    private Player combiner(int levels) {
        Player player = op("Steve");
        player.setLevel(levels);
        host.dispatch(player, "senchant combine");
        return player;
    }

    /**
     * Returns the menu's top inventory after a tick, which is when the tests read the preview in
     * the result slot. The cursor is emptied so that nothing stays held while the swords sit in
     * the menu.
     */
    private Inventory put(Player player, int leftLevel, int rightLevel) {
        host.place(player, SLOT_LEFT, enchanted(Material.DIAMOND_SWORD, "lifesteal", leftLevel));
        host.place(player, SLOT_RIGHT, enchanted(Material.DIAMOND_SWORD, "lifesteal", rightLevel));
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
        assertEquals(3, lifesteal(top.getItem(SLOT_RESULT)));
        assertEquals(2, lifesteal(top.getItem(SLOT_LEFT)));

        host.click(player, SLOT_CONFIRM);
        // A cost of 7 taken from 10 levels leaves 3. The level 3 sword lands in hotbar slot 0, and
        // all three menu slots end up empty.
        assertEquals(3, player.getLevel());
        assertEquals(3, lifesteal(player.getInventory().getItem(0)));
        assertNull(top.getItem(SLOT_LEFT));
        assertNull(top.getItem(SLOT_RIGHT));
        assertNull(top.getItem(SLOT_RESULT));
    }

    @Test
    void onlySameLevelsBelowTheMaximumCombine() {
        enable();
        Player player = combiner(10);
        Inventory top = put(player, 2, 3);
        assertNull(top.getItem(SLOT_RESULT));
        // Levels 2 and 3 give no preview and put a barrier in the confirm slot. Clicking it
        // refuses the combine and charges nothing.
        assertEquals(Material.BARRIER, top.getItem(SLOT_CONFIRM).getType());
        host.click(player, SLOT_CONFIRM);
        assertTrue(told(player, "Items cannot be combined."));
        assertEquals(10, player.getLevel());

        // Level 5 is lifesteal's maximum, so an equal pair at 5 also gets no preview.
        put(player, 5, 5);
        assertNull(top.getItem(SLOT_RESULT));
    }

    @Test
    void withoutTheSameLevelRuleALeftItemAtItsMaximumIsNotOffered() throws Exception {
        setConfig("combine.requireSameEnchantAndLevel", false);
        enable();
        Player player = combiner(10);
        // With the same-level rule off, a 2 and a 3 preview a 4. A left item already at 5 still
        // gets no result.
        assertEquals(4, lifesteal(put(player, 2, 3).getItem(SLOT_RESULT)));
        assertNull(put(player, 5, 3).getItem(SLOT_RESULT));
    }

    @Test
    void failureConsumesOnlyTheRightItemAndCloseHandsBackTheLeft() throws Exception {
        setConfig("combineSuccessRate", 0);
        enable();
        Player player = combiner(10);
        Inventory top = put(player, 2, 2);
        host.click(player, SLOT_CONFIRM);
        assertTrue(told(player, "Combine failed."));
        // With a success rate of 0, the default cost of 5 is still charged (10 to 5) and the right
        // sword is consumed. The left sword stays in the menu until closing returns it to slot 0.
        assertEquals(5, player.getLevel());
        assertNull(top.getItem(SLOT_RIGHT));
        assertNull(player.getInventory().getItem(0));

        host.close(player);
        assertNull(top.getItem(SLOT_LEFT));
        assertEquals(2, lifesteal(player.getInventory().getItem(0)));
    }

    @Test
    void aShiftClickedItemGoesBackWhenTheMenuCloses() {
        enable();
        Player player = combiner(10);
        player.getInventory().setItem(0, enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        // Raw slot 27 is the test's way to reach hotbar slot 0. The shift-click is not cancelled
        // and moves that sword into the menu.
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
        host.click(player, SLOT_CONFIRM);
        // Four levels are below the default cost of 5, so nothing is charged and both inputs stay
        // in place.
        assertTrue(told(player, "You need 5 XP levels to combine."));
        assertEquals(4, player.getLevel());
        assertNotNull(top.getItem(SLOT_LEFT));
        assertNotNull(top.getItem(SLOT_RIGHT));
    }
}
