/*
 * Opens the journal for an op carrying one lifesteal sword and checks the 54-slot menu: the
 * discovered enchant shows as an aqua enchanted book, undiscovered ones as grey books, and a
 * footer counts discoveries and pages through the list. Every click, whether inside the menu or
 * below it, is expected to be cancelled, with nothing left on the cursor.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class JournalMenuTest extends PluginTest {

    @Test
    void journalShowsDiscoveriesInColourWithPagesAndKeepsEveryItem() {
        enable();
        Player player = op("Steve");
        player.getInventory().addItem(enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        host.dispatch(player, "senchant journal");
        Inventory top = player.getOpenInventory().getTopInventory();

        // Only lifesteal is discovered, so it alone appears as an enchanted book; slot 21 is where
        // it falls in the listing.
        ItemStack lifesteal = top.getItem(21);
        assertEquals(Material.ENCHANTED_BOOK, lifesteal.getType());
        assertEquals(ChatColor.AQUA + "Lifesteal", lifesteal.getItemMeta().getDisplayName());
        assertTrue(lifesteal.getItemMeta().getLore().contains(
                ChatColor.GRAY + plugin.getRegistry().getByKey("lifesteal").getDescription()));
        ItemStack lightweight = top.getItem(0);
        assertEquals(Material.BOOK, lightweight.getType());
        assertEquals(ChatColor.GRAY + "Lightweight", lightweight.getItemMeta().getDisplayName());
        // Slot 49 carries the count: one discovery out of the 50 registered enchants.
        assertTrue(top.getItem(49).getItemMeta().getLore()
                .contains(ChatColor.GRAY + "Discovered: " + ChatColor.WHITE + "1/50"));
        // The first page has no previous-page button.
        assertNull(top.getItem(45));

        assertTrue(host.click(player, 21).isCancelled());
        // Raw slot 54 is the first slot of the player's own inventory, just below the 54-slot
        // menu.
        assertTrue(host.click(player, 54).isCancelled());
        assertEquals(Material.AIR, player.getItemOnCursor().getType());

        // Slot 53 turns the page. Page two fills slots 0 to 4, which is five items, so page one
        // held 45 and 45 + 5 = 50.
        host.click(player, 53);
        Inventory second = player.getOpenInventory().getTopInventory();
        assertNotNull(second.getItem(4));
        assertNull(second.getItem(5));
        assertNull(second.getItem(53));
        // Slot 45 goes back, and the next-page button at 53 returns; slot 51 then closes the menu.
        host.click(player, 45);
        assertNotNull(player.getOpenInventory().getTopInventory().getItem(53));
        host.click(player, 51);
        assertNull(player.getOpenInventory());
    }
}
