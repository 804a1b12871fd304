/*
 * Sometimes replaces a trade that a villager is gaining with an offer for a custom enchanted book
 * bought with emeralds. One configurable roll decides whether to replace the trade. A fixed rarity
 * table then picks the tier, and the enchant manager picks an enchant of that tier and builds the
 * book at a random level. The emerald price is drawn between two config bounds.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantRarity;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerTradeListener implements Listener {
    private final SuperEnchants plugin;

    public VillagerTradeListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    /**
     * Has no ignoreCancelled, so it can also set a recipe on events that earlier handlers
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onVillagerTrade(VillagerAcquireTradeEvent e) {
        if (!plugin.getConfig().getBoolean("villagerTrades.enabled", true)) {
            return;
        }

        double chance = plugin.getConfig().getDouble("villagerTrades.chancePerTradeRoll", 0.20D);
        if (ThreadLocalRandom.current().nextDouble() > chance) {
            return;
        }

        EnchantRarity rarity = rollRarity();
        CustomEnchant enchant = plugin.getEnchantManager().pickRandomEnchantByRarity(rarity);
        if (enchant == null) {
            return;
        }

        // Level is uniform from 1 to the enchant's max, with a max of 0 or less treated as 1.
        int level = 1 + ThreadLocalRandom.current().nextInt(Math.max(1, enchant.getMaxLevel()));
        ItemStack book = plugin.getEnchantManager().createEnchantBook(enchant, level);

        int min = plugin.getConfig().getInt("villagerTrades.emeraldCostMin", 14);
        int max = plugin.getConfig().getInt("villagerTrades.emeraldCostMax", 48);
        // With the defaults 14 and 48, nextInt(35) gives 0 to 34, so the price runs from 14 to 48.
        // If max is below min, the bound becomes 1 and the outer clamps give exactly min.
        int price = Math.max(min, Math.min(max, min + ThreadLocalRandom.current().nextInt(Math.max(1, max - min + 1))));

        // The recipe starts at 0 uses with a max of 8, gives experience to the trading player,
        // gives the villager 0 experience and has a price multiplier of 0.05.
        MerchantRecipe recipe = new MerchantRecipe(book, 0, 8, true, 0, 0.05f);
        recipe.addIngredient(new ItemStack(Material.EMERALD, price));
        e.setRecipe(recipe);
    }

    /**
     * Fixed cumulative thresholds: LEGENDARY 0.5%, EPIC 3%, RARE 8%, UNCOMMON 15%, and COMMON for
     * the remaining 73.5%.
     */
    private EnchantRarity rollRarity() {
        double roll = ThreadLocalRandom.current().nextDouble();
        if (roll <= 0.005) return EnchantRarity.LEGENDARY;
        if (roll <= 0.035) return EnchantRarity.EPIC;
        if (roll <= 0.115) return EnchantRarity.RARE;
        if (roll <= 0.265) return EnchantRarity.UNCOMMON;
        return EnchantRarity.COMMON;
    }
}
