/*
 * Gives an enchanting-table result a chance of also gaining one custom enchant. After the vanilla
 * enchant, one configurable roll decides whether anything happens. rollRarity then picks a tier
 * and pickEnchantForItem finds an enchant of that tier that fits the item, falling back to any
 * enabled enchant that fits. A plain book is turned into the plugin's enchanted book; any other
 * item gets the enchant added through the enchant manager. Each path then runs the enchant's table
 * hook, and only the non-book path sends the player a chat line.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantRarity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantTableListener implements Listener {
    private final SuperEnchants plugin;

    public EnchantTableListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at MONITOR priority, after other handlers have settled the event, and changes the item
     * in place.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent e) {
        if (!plugin.getConfig().getBoolean("enchantingTable.enabled", true)) {
            return;
        }

        double chance = plugin.getConfig().getDouble("enchantingTableChance", 0.12D);
        // A roll above the chance skips the event, so the default 0.12 gives a custom enchant on
        // about 12% of enchants.
        if (ThreadLocalRandom.current().nextDouble() > chance) {
            return;
        }

        EnchantRarity rarity = rollRarity();
        CustomEnchant enchant = pickEnchantForItem(e.getItem(), rarity);
        if (enchant == null) {
            return;
        }

        int max = Math.max(1, enchant.getMaxLevel());
        // Picks a level uniformly from 1 to the enchant's max. A max of 0 or less is treated as 1,
        // so the level is then always 1.
        int level = 1 + ThreadLocalRandom.current().nextInt(max);
        // A plain book cannot just receive an enchant, so its type becomes ENCHANTED_BOOK and it
        // copies the meta of a freshly built custom book. No chat message is sent on this path.
        if (e.getItem().getType() == Material.BOOK) {
            ItemStack customBook = plugin.getEnchantManager().createEnchantBook(enchant, level);
            e.getItem().setType(Material.ENCHANTED_BOOK);
            e.getItem().setItemMeta(customBook.getItemMeta());
            enchant.onEnchantTable(plugin, e.getEnchanter(), e, level);
            return;
        }

        // If the manager does not add the enchant, nothing else happens: no hook and no message.
        if (!plugin.getEnchantManager().addEnchant(e.getItem(), enchant, level, false)) {
            return;
        }

        enchant.onEnchantTable(plugin, e.getEnchanter(), e, level);
        if (e.getEnchanter() != null) {
            e.getEnchanter().sendMessage(ChatColor.DARK_GRAY + "[SE] "
                    + enchant.getRarity().getColor() + enchant.getDisplayName()
                    + ChatColor.GRAY + " " + toRoman(level));
        }
    }

    /**
     * Checks the roll against cumulative thresholds from the rarest tier up. With the defaults,
     * LEGENDARY is 0 to 0.005, EPIC up to 0.015, RARE up to 0.045, UNCOMMON up to 0.125 and COMMON
     * up to 0.275. Any roll above the total also returns COMMON, so COMMON takes about 87.5% of
     * rolls with the defaults.
     */
    private EnchantRarity rollRarity() {
        double legendary = plugin.getConfig().getDouble("enchantingTable.perEnchantRarityChance.LEGENDARY", 0.005D);
        double epic = plugin.getConfig().getDouble("enchantingTable.perEnchantRarityChance.EPIC", 0.010D);
        double rare = plugin.getConfig().getDouble("enchantingTable.perEnchantRarityChance.RARE", 0.030D);
        double uncommon = plugin.getConfig().getDouble("enchantingTable.perEnchantRarityChance.UNCOMMON", 0.080D);
        double common = plugin.getConfig().getDouble("enchantingTable.perEnchantRarityChance.COMMON", 0.150D);

        double roll = ThreadLocalRandom.current().nextDouble();
        if (roll <= legendary) {
            return EnchantRarity.LEGENDARY;
        }
        if (roll <= legendary + epic) {
            return EnchantRarity.EPIC;
        }
        if (roll <= legendary + epic + rare) {
            return EnchantRarity.RARE;
        }
        if (roll <= legendary + epic + rare + uncommon) {
            return EnchantRarity.UNCOMMON;
        }
        if (roll <= legendary + epic + rare + uncommon + common) {
            return EnchantRarity.COMMON;
        }
        return EnchantRarity.COMMON;
    }

    private CustomEnchant pickEnchantForItem(ItemStack item, EnchantRarity rarity) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }

        // Books accept any enchant, so they draw straight from the rarity pick with no item fit
        // check.
        if (item.getType() == Material.BOOK) {
            return plugin.getEnchantManager().pickRandomEnchantByRarity(rarity);
        }

        // Shuffles a copy of the rarity pool and takes the first enchant that fits, which gives a
        // uniform random pick among the ones that can be applied.
        List<CustomEnchant> rarityPool = new ArrayList<>(plugin.getRegistry().getByRarity(rarity));
        Collections.shuffle(rarityPool);
        for (CustomEnchant enchant : rarityPool) {
            if (!plugin.getEnchantManager().canApplyToItem(enchant, item)) {
                continue;
            }
            return enchant;
        }

        // Fallback used when no enchant of the rolled rarity fits: any enabled enchant of any
        // rarity that fits the item.
        List<CustomEnchant> all = new ArrayList<>(plugin.getRegistry().getAll());
        Collections.shuffle(all);
        for (CustomEnchant enchant : all) {
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) {
                continue;
            }
            if (plugin.getEnchantManager().canApplyToItem(enchant, item)) {
                return enchant;
            }
        }
        return null;
    }

    private String toRoman(int value) {
        int v = Math.max(1, Math.min(10, value));
        switch (v) {
            case 1:
                return "I";
            case 2:
                return "II";
            case 3:
                return "III";
            case 4:
                return "IV";
            case 5:
                return "V";
            case 6:
                return "VI";
            case 7:
                return "VII";
            case 8:
                return "VIII";
            case 9:
                return "IX";
            case 10:
            default:
                return "X";
        }
    }
}
