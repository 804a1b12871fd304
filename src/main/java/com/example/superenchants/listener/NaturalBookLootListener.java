/*
 * Adds randomly rolled custom enchanted books to generated container loot and to fishing catches.
 * Each handler checks a global switch and its own switch, then a clamped per-event chance. Both
 * share rollBook, which picks a rarity from config weights, picks an enchant of that rarity or any
 * enabled one, and picks a level within config and enchant bounds. Any exception in either handler
 * is caught and logged as a warning, so a bad config value never breaks loot or fishing.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantRarity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class NaturalBookLootListener implements Listener {
    private final SuperEnchants plugin;

    public NaturalBookLootListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onLootGenerate(LootGenerateEvent e) {
        try {
            if (!plugin.getConfig().getBoolean("naturalBooks.enabled", true)) {
                return;
            }
            if (!plugin.getConfig().getBoolean("naturalBooks.chestLoot.enabled", true)) {
                return;
            }

            InventoryHolder holder = e.getInventoryHolder();
            // Only loot going into a block container is changed, so loot generated for other
            // holders is left as it is.
            if (!(holder instanceof Container)) {
                return;
            }

            double chance = clampChance(plugin.getConfig().getDouble("naturalBooks.chestLoot.chancePerContainer", 0.18D));
            if (ThreadLocalRandom.current().nextDouble() > chance) {
                return;
            }

            // Book-count bounds: the minimum is at least 1 and the maximum is at least the
            // minimum. maxExtra then caps the drawn count, so with min 1, max 3 and maxExtra 2, a
            // drawn 3 becomes 2.
            int minBooks = Math.max(1, plugin.getConfig().getInt("naturalBooks.chestLoot.minBooks", 1));
            int maxBooks = Math.max(minBooks, plugin.getConfig().getInt("naturalBooks.chestLoot.maxBooks", 1));
            int maxExtra = Math.max(1, plugin.getConfig().getInt("naturalBooks.chestLoot.maxExtraBooksPerRoll", 1));

            int requested = ThreadLocalRandom.current().nextInt(minBooks, maxBooks + 1);
            int bookCount = Math.min(requested, maxExtra);
            if (bookCount <= 0) {
                return;
            }

            List<ItemStack> loot = e.getLoot();
            for (int i = 0; i < bookCount; i++) {
                ItemStack book = rollBook("naturalBooks.chestLoot");
                // Only results that really are enchanted books are added to the loot.
                if (book == null || book.getType() != Material.ENCHANTED_BOOK) {
                    continue;
                }
                loot.add(book);
            }
        } catch (Exception ex) {
            plugin.getLogger().log(Level.WARNING, "Failed to generate natural chest enchant books.", ex);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFish(PlayerFishEvent e) {
        try {
            if (!plugin.getConfig().getBoolean("naturalBooks.enabled", true)) {
                return;
            }
            if (!plugin.getConfig().getBoolean("naturalBooks.fishingLoot.enabled", true)) {
                return;
            }
            // Only successful fish catches are handled, and only when the caught entity is a
            // dropped item that can be swapped.
            if (e.getState() != PlayerFishEvent.State.CAUGHT_FISH) {
                return;
            }
            if (!(e.getCaught() instanceof Item itemEntity)) {
                return;
            }

            double chance = clampChance(plugin.getConfig().getDouble("naturalBooks.fishingLoot.chancePerCatch", 0.06D));
            if (ThreadLocalRandom.current().nextDouble() > chance) {
                return;
            }

            ItemStack book = rollBook("naturalBooks.fishingLoot");
            if (book == null) {
                return;
            }

            // The caught item's stack is replaced by the book on the next server tick, through the
            // scheduler, not during the event.
            Bukkit.getScheduler().runTask(plugin, () -> itemEntity.setItemStack(book));
        } catch (Exception ex) {
            plugin.getLogger().log(Level.WARNING, "Failed to generate fishing enchant book.", ex);
        }
    }

    private ItemStack rollBook(String basePath) {
        EnchantRarity rarity = rollRarity(basePath + ".rarityWeights");
        CustomEnchant enchant = plugin.getEnchantManager().pickRandomEnchantByRarity(rarity);
        if (enchant == null) {
            enchant = pickAnyEnabledEnchant();
        }
        if (enchant == null) {
            return null;
        }

        // Level bounds come from config, limited to the enchant's own max. For an enchant with max
        // 3 and config min 2 and max 5, the max becomes 3 and the level is drawn from 2 to 3. If
        // config has no maxLevel, the enchant's max is used.
        int minLevel = Math.max(1, plugin.getConfig().getInt(basePath + ".minLevel", 1));
        int maxLevel = Math.max(minLevel, plugin.getConfig().getInt(basePath + ".maxLevel", enchant.getMaxLevel()));
        maxLevel = Math.min(maxLevel, enchant.getMaxLevel());
        // Keeps minLevel no higher than maxLevel, so the nextInt range below is never empty.
        minLevel = Math.min(minLevel, maxLevel);

        int level = ThreadLocalRandom.current().nextInt(minLevel, maxLevel + 1);
        return plugin.getEnchantManager().createEnchantBook(enchant, level);
    }

    /**
     * Fallback pool when the rolled rarity yields nothing: a uniform pick from all enabled
     * enchants, or null if none are enabled.
     */
    private CustomEnchant pickAnyEnabledEnchant() {
        List<CustomEnchant> enchants = new ArrayList<>();
        for (CustomEnchant enchant : plugin.getRegistry().getAll()) {
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) {
                continue;
            }
            enchants.add(enchant);
        }

        if (enchants.isEmpty()) {
            return null;
        }
        return enchants.get(ThreadLocalRandom.current().nextInt(enchants.size()));
    }

    /**
     * Weighted pick: each weight is made non-negative and the roll is drawn from 0 to the total.
     * Each tier's weight is subtracted in turn, and the tier that takes the roll below zero wins.
     * With the defaults, which sum to 1.0, a roll of 0.7 becomes 0.15 after COMMON and -0.10 after
     * UNCOMMON, so the result is UNCOMMON.
     */
    private EnchantRarity rollRarity(String path) {
        double common = nonNegative(plugin.getConfig().getDouble(path + ".COMMON", 0.55D));
        double uncommon = nonNegative(plugin.getConfig().getDouble(path + ".UNCOMMON", 0.25D));
        double rare = nonNegative(plugin.getConfig().getDouble(path + ".RARE", 0.13D));
        double epic = nonNegative(plugin.getConfig().getDouble(path + ".EPIC", 0.06D));
        double legendary = nonNegative(plugin.getConfig().getDouble(path + ".LEGENDARY", 0.01D));

        double total = common + uncommon + rare + epic + legendary;
        // nextDouble(bound) needs a positive bound, so when all weights are zero the method
        // returns COMMON without rolling.
        if (total <= 0.0D) {
            return EnchantRarity.COMMON;
        }

        double roll = ThreadLocalRandom.current().nextDouble(total);
        roll -= common;
        if (roll < 0.0D) {
            return EnchantRarity.COMMON;
        }

        roll -= uncommon;
        if (roll < 0.0D) {
            return EnchantRarity.UNCOMMON;
        }

        roll -= rare;
        if (roll < 0.0D) {
            return EnchantRarity.RARE;
        }

        roll -= epic;
        if (roll < 0.0D) {
            return EnchantRarity.EPIC;
        }

        return EnchantRarity.LEGENDARY;
    }

    /**
     * NaN becomes 0 and other values are clamped to 0 to 1, so a bad config value means never or
     * always.
     */
    private double clampChance(double value) {
        if (Double.isNaN(value)) {
            return 0.0D;
        }
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private double nonNegative(double value) {
        if (Double.isNaN(value)) {
            return 0.0D;
        }
        return Math.max(0.0D, value);
    }
}
