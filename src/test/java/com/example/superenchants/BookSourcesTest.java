/*
 * Checks each place a custom book can come from or be used: the anvil, the enchanting table, new
 * villager trades, container loot and fishing. Each test sets the relevant chance to 1 before
 * enabling the plugin, then fires the event through the test host and checks the item or list the
 * event carries afterwards.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class BookSourcesTest extends PluginTest {

    private ItemStack book(String key, int level) {
        return plugin.getEnchantManager().createEnchantBook(plugin.getRegistry().getByKey(key), level);
    }

    private boolean isCustomBook(ItemStack item) {
        return plugin.getEnchantManager().readEnchantBook(item) != null;
    }

    /** Opens an anvil for the player and puts the item and the book into its inputs, as a player does. */
    private AnvilInventory anvil(Player player, ItemStack item, ItemStack book) {
        AnvilInventory anvil = new AnvilInventory(null);
        player.openInventory(anvil);
        host.place(player, 0, item);
        host.place(player, 1, book);
        return anvil;
    }

    @Test
    void anvilResultIsTheItemWithTheBookAppliedTakenForLevels() {
        enable();
        Player player = op("Steve");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        AnvilInventory anvil = anvil(player, sword, book("lifesteal", 3));
        // At level 0 the player cannot pay the repair cost of 3 taken from the book's level, so
        // the click finds a result in slot 2 but leaves the cursor empty.
        player.setLevel(0);
        host.click(player, 2);
        assertNotNull(anvil.getItem(2));
        assertTrue(player.getItemOnCursor().getType().isAir());

        // With 5 levels the result is taken and 3 are paid, leaving 2. The lore shows level 3 as
        // the numeral III, and both input slots are used up.
        player.setLevel(5);
        host.click(player, 2);
        ItemStack taken = player.getItemOnCursor();
        assertEquals(3, plugin.getEnchantManager().getEnchantLevel(taken, "lifesteal"));
        assertTrue(taken.getItemMeta().getLore().stream().anyMatch(line -> ChatColor.stripColor(line).equals("[SE] Lifesteal III")));
        assertEquals(2, player.getLevel());
        assertNull(anvil.getItem(0));
        assertNull(anvil.getItem(1));
    }

    @Test
    void anvilOffersNoResultForABookThatDoesNotFit() {
        enable();
        // The manager does not apply this book to a sword, so the anvil listener leaves no result
        // at all.
        assertNull(anvil(op("Steve"), new ItemStack(Material.DIAMOND_SWORD), book("dodge", 2)).getItem(2));
    }

    @Test
    void enchantingTableAddsCustomEnchantOrTurnsBookIntoCustomBook() throws Exception {
        setConfig("enchantingTableChance", 1);
        enable();
        Player player = op("Steve");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // With the chance at 1, the sword gains exactly one custom enchant, and the player gets a
        // chat line starting with [SE].
        host.callEvent(new EnchantItemEvent(player, sword));
        assertEquals(1, plugin.getEnchantManager().getEnchants(sword).size());
        assertTrue(told(player, "[SE] "));

        ItemStack plain = new ItemStack(Material.BOOK);
        // A plain book enchanted at the table is changed in place into a custom enchanted book.
        host.callEvent(new EnchantItemEvent(player, plain));
        assertEquals(Material.ENCHANTED_BOOK, plain.getType());
        assertTrue(isCustomBook(plain));
    }

    @Test
    void newVillagerTradeSellsCustomBookForEmeralds() throws Exception {
        setConfig("villagerTrades.chancePerTradeRoll", 1);
        // Equal minimum and maximum pin the price, so the first ingredient must be exactly 20
        // emeralds.
        setConfig("villagerTrades.emeraldCostMin", 20);
        setConfig("villagerTrades.emeraldCostMax", 20);
        enable();
        // The handlers replace this book offer with a recipe whose result is a custom book.
        MerchantRecipe offer = new MerchantRecipe(new ItemStack(Material.BOOK), 0, 8, true, 0, 0f);
        MerchantRecipe trade = host.callEvent(new VillagerAcquireTradeEvent(offer)).getRecipe();
        assertTrue(isCustomBook(trade.getResult()));
        ItemStack price = trade.getIngredients().get(0);
        assertEquals(Material.EMERALD, price.getType());
        assertEquals(20, price.getAmount());
    }

    @Test
    void containerLootAndFishingCatchGetCustomBooks() throws Exception {
        setConfig("naturalBooks.chestLoot.chancePerContainer", 1);
        setConfig("naturalBooks.fishingLoot.chancePerCatch", 1);
        enable();
        Player player = op("Steve");
        Block chest = host.world().getBlockAt(3, 64, 3);
        chest.setType(Material.CHEST);
        List<ItemStack> loot = host.callEvent(new LootGenerateEvent(new Container(chest, 27),
                List.of(new ItemStack(Material.DIAMOND)))).getLoot();
        // The chest's loot gains a book after its single diamond. Loot generated for a player
        // rather than a container stays at one item.
        assertEquals(2, loot.size());
        assertTrue(isCustomBook(loot.get(1)));
        assertEquals(1, host.callEvent(new LootGenerateEvent(player,
                List.of(new ItemStack(Material.DIAMOND)))).getLoot().size());

        Item caught = host.world().dropItemNaturally(player.getLocation(), new ItemStack(Material.COD));
        host.callEvent(new PlayerFishEvent(caught, PlayerFishEvent.State.CAUGHT_FISH));
        // The check comes after one tick of the host, so a change made on the next tick is seen.
        host.tick();
        assertTrue(isCustomBook(caught.getItemStack()));
    }
}
