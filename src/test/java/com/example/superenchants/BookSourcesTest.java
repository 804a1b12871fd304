package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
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

    private ItemStack anvilResult(Player player, ItemStack item, ItemStack book) {
        AnvilInventory anvil = new AnvilInventory(null);
        anvil.setItem(0, item);
        anvil.setItem(1, book);
        anvil.setItem(2, new ItemStack(Material.DIAMOND_SWORD));
        return host.callEvent(new PrepareAnvilEvent(player, anvil)).getResult();
    }

    @Test
    void anvilResultIsTheItemWithTheBookApplied() {
        enable();
        Player player = op("Steve");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemStack result = anvilResult(player, sword, book("lifesteal", 2));
        assertEquals(2, plugin.getEnchantManager().getEnchantLevel(result, "lifesteal"));
        assertEquals(0, plugin.getEnchantManager().getEnchantLevel(sword, "lifesteal"));
    }

    @Test
    void anvilOffersNoResultForABookThatDoesNotFit() {
        enable();
        assertNull(anvilResult(op("Steve"), new ItemStack(Material.DIAMOND_SWORD), book("dodge", 2)));
    }

    @Test
    void enchantingTableAddsCustomEnchantOrTurnsBookIntoCustomBook() throws Exception {
        setConfig("enchantingTableChance", 1);
        enable();
        Player player = op("Steve");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        host.callEvent(new EnchantItemEvent(player, sword));
        assertEquals(1, plugin.getEnchantManager().getEnchants(sword).size());
        assertTrue(told(player, "[SE] "));

        ItemStack plain = new ItemStack(Material.BOOK);
        host.callEvent(new EnchantItemEvent(player, plain));
        assertEquals(Material.ENCHANTED_BOOK, plain.getType());
        assertTrue(isCustomBook(plain));
    }

    @Test
    void newVillagerTradeSellsCustomBookForEmeralds() throws Exception {
        setConfig("villagerTrades.chancePerTradeRoll", 1);
        setConfig("villagerTrades.emeraldCostMin", 20);
        setConfig("villagerTrades.emeraldCostMax", 20);
        enable();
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
        assertEquals(2, loot.size());
        assertTrue(isCustomBook(loot.get(1)));
        assertEquals(1, host.callEvent(new LootGenerateEvent(player,
                List.of(new ItemStack(Material.DIAMOND)))).getLoot().size());

        Item caught = host.world().dropItemNaturally(player.getLocation(), new ItemStack(Material.COD));
        host.callEvent(new PlayerFishEvent(player, caught, PlayerFishEvent.State.CAUGHT_FISH));
        host.tick();
        assertTrue(isCustomBook(caught.getItemStack()));
    }
}
