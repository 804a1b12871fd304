/*
 * Runs a three-row combine menu where a player places two enchanted items in the left and right
 * slots. refresh recomputes a preview of the left item with one enchant raised, and swaps the
 * confirm button between an active anvil and an inactive barrier. handleConfirm does not trust
 * that preview: it reruns findCombinable, charges XP levels and then rolls against a configured
 * success rate. On success the upgraded clone of the left item goes to the player, and on failure
 * one or both inputs are cleared. Config values are read on every call, so edited settings apply
 * to the next refresh or click.
 */
package com.example.superenchants.gui;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EnchantManager;
import com.example.superenchants.util.TextUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lightweight combine workflow:
 * left/right input slots + deterministic result preview + confirmation button.
 */
public class CombineSystem {
    /**
     * In a 27-slot (3x9) inventory, slots 11 and 15 sit on either side of 13 in the middle row,
     * and 22 sits directly below 13 in the bottom row.
     */
    public static final int SLOT_LEFT = 11;
    public static final int SLOT_RIGHT = 15;
    public static final int SLOT_RESULT = 13;
    public static final int SLOT_CONFIRM = 22;
    private static final String TITLE = ChatColor.DARK_BLUE + "SuperEnchants Combine";

    private final SuperEnchants plugin;
    private final EnchantManager enchantManager;

    public CombineSystem(SuperEnchants plugin, EnchantManager enchantManager) {
        this.plugin = plugin;
        this.enchantManager = enchantManager;
    }

    public void open(Player player) {
        // The CombineHolder instance is what isCombineInventory checks for; the title is only
        // displayed.
        Inventory inv = Bukkit.createInventory(new CombineHolder(), 27, TITLE);
        inv.setItem(SLOT_CONFIRM, createConfirmItem(false, null, 0));
        player.openInventory(inv);
    }

    public boolean isCombineInventory(Inventory inv) {
        return inv != null && inv.getHolder() instanceof CombineHolder;
    }

    /**
     * Rebuilds the result and confirm slots from the current inputs, and clears them when no pair
     * qualifies. It returns without changes for any inventory not opened by this class.
     */
    public void refresh(Inventory inv) {
        if (!isCombineInventory(inv)) {
            return;
        }
        ItemStack left = inv.getItem(SLOT_LEFT);
        ItemStack right = inv.getItem(SLOT_RIGHT);
        CombineData data = findCombinable(left, right);
        if (data == null) {
            inv.setItem(SLOT_RESULT, null);
            inv.setItem(SLOT_CONFIRM, createConfirmItem(false, null, 0));
            return;
        }
        // The preview is built on a clone, so the item still sitting in the left slot keeps its
        // old level.
        ItemStack preview = left.clone();
        enchantManager.addEnchant(preview, data.enchant(), data.nextLevel(), true);
        inv.setItem(SLOT_RESULT, preview);
        inv.setItem(SLOT_CONFIRM, createConfirmItem(true, data.enchant(), data.nextLevel()));
    }

    public void handleConfirm(Player player, Inventory inv) {
        if (!isCombineInventory(inv)) {
            return;
        }
        ItemStack left = inv.getItem(SLOT_LEFT);
        ItemStack right = inv.getItem(SLOT_RIGHT);
        // The pair is re-evaluated here because the inputs may have changed since the last
        // refresh.
        CombineData data = findCombinable(left, right);
        if (data == null) {
            player.sendMessage(ChatColor.RED + "Items cannot be combined.");
            return;
        }
        int cost = plugin.getConfig().getInt("combineCost", 5);
        if (player.getLevel() < cost) {
            player.sendMessage(ChatColor.RED + "You need " + cost + " XP levels to combine.");
            return;
        }
        double successRate = plugin.getConfig().getDouble("combineSuccessRate", 0.80D);
        // nextDouble returns a value in [0, 1), so a rate of 0.80 succeeds on rolls up to and
        // including 0.80. A rate of 1.0 or more always succeeds, and a negative rate never does.
        boolean success = ThreadLocalRandom.current().nextDouble() <= successRate;

        // Levels are taken before the outcome is applied, so a failed attempt still costs the full
        // amount. The earlier level check keeps this from going below zero for any non-negative
        // cost.
        player.setLevel(Math.max(0, player.getLevel() - cost));
        if (success) {
            ItemStack result = left.clone();
            enchantManager.addEnchant(result, data.enchant(), data.nextLevel(), true);
            // setItem with null empties the whole slot, so an entire stack in either input is
            // consumed.
            inv.setItem(SLOT_LEFT, null);
            inv.setItem(SLOT_RIGHT, null);
            inv.setItem(SLOT_RESULT, null);
            inv.setItem(SLOT_CONFIRM, createConfirmItem(false, null, 0));
            giveOrDrop(player, result);
            player.sendMessage(ChatColor.GREEN + "Combine success: " + data.enchant().getDisplayName() + " " + TextUtil.roman(data.nextLevel()));
        } else {
            // Failure: consume right item only by default.
            boolean loseOne = plugin.getConfig().getBoolean("combine.failureLoseOneItem", true);
            if (loseOne) {
                inv.setItem(SLOT_RIGHT, null);
            } else {
                // With the option turned off, a failure destroys both inputs.
                inv.setItem(SLOT_LEFT, null);
                inv.setItem(SLOT_RIGHT, null);
            }
            inv.setItem(SLOT_RESULT, null);
            inv.setItem(SLOT_CONFIRM, createConfirmItem(false, null, 0));
            player.sendMessage(ChatColor.RED + "Combine failed.");
        }
    }

    /**
     * Returns the first enchant on the left item that also appears on the right item and can still
     * be raised. When several qualify, the iteration order of the left map decides which one is
     * used. Returns null for empty or air slots, or when either item has no custom enchants.
     */
    private CombineData findCombinable(ItemStack left, ItemStack right) {
        if (left == null || right == null || left.getType() == Material.AIR || right.getType() == Material.AIR) {
            return null;
        }
        Map<CustomEnchant, Integer> leftMap = enchantManager.getEnchants(left);
        Map<CustomEnchant, Integer> rightMap = enchantManager.getEnchants(right);
        if (leftMap.isEmpty() || rightMap.isEmpty()) {
            return null;
        }

        // When strict is false the levels may differ and the higher one plus one is used.
        boolean strict = plugin.getConfig().getBoolean("combine.requireSameEnchantAndLevel", true);
        for (Map.Entry<CustomEnchant, Integer> entry : leftMap.entrySet()) {
            CustomEnchant ench = entry.getKey();
            int leftLevel = entry.getValue();
            // An enchant that is missing from the right item reads as 0 and is skipped.
            int rightLevel = rightMap.getOrDefault(ench, 0);
            if (rightLevel <= 0) {
                continue;
            }
            if (strict && leftLevel != rightLevel) {
                continue;
            }
            // Example in strict mode: both items at level 2 with max 5 gives 3. Both at 5 with max
            // 5 gives 5, which is not above the left item's level, the one the result is built
            // from, so that enchant is skipped.
            int next = Math.min(ench.getMaxLevel(), Math.max(leftLevel, rightLevel) + 1);
            // Example outside strict mode: left at 1 and right at 3 with max 5 gives min(5, 4) =
            // 4, which is above 1, so the result is 4.
            if (next > leftLevel) {
                return new CombineData(ench, next);
            }
        }
        return null;
    }

    /**
     * An active button with an enchant shows an anvil listing the target level, the cost and the
     * success chance. Any other call shows a barrier. If the item has no meta, a bare unnamed item
     * is returned.
     */
    private ItemStack createConfirmItem(boolean active, CustomEnchant enchant, int nextLevel) {
        ItemStack item = new ItemStack(active ? Material.ANVIL : Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        int cost = plugin.getConfig().getInt("combineCost", 5);
        // Converted to a percentage for display, so 0.80 is shown as "80.0%".
        double successRate = plugin.getConfig().getDouble("combineSuccessRate", 0.80D) * 100.0D;
        if (active && enchant != null) {
            meta.setDisplayName(ChatColor.GREEN + "Click to combine");
            meta.setLore(List.of(
                    ChatColor.YELLOW + enchant.getDisplayName() + " " + TextUtil.roman(nextLevel),
                    ChatColor.GRAY + "Cost: " + cost + " XP levels",
                    ChatColor.GRAY + "Success: " + String.format("%.1f%%", successRate)
            ));
        } else {
            meta.setDisplayName(ChatColor.RED + "No valid combination");
            meta.setLore(List.of(ChatColor.GRAY + "Place two compatible enchanted items."));
        }
        item.setItemMeta(meta);
        return item;
    }

    private void giveOrDrop(Player player, ItemStack item) {
        if (player == null || item == null || item.getType() == Material.AIR) {
            return;
        }
        // addItem returns whatever could not be stored, so an empty map means the whole item fit.
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(item);
        if (leftovers.isEmpty()) {
            return;
        }
        Location loc = player.getLocation();
        for (ItemStack drop : leftovers.values()) {
            if (drop != null && drop.getType() != Material.AIR && drop.getAmount() > 0) {
                player.getWorld().dropItemNaturally(loc, drop);
            }
        }
        player.sendMessage(ChatColor.YELLOW + "Inventory full. Extra combined item was dropped near you.");
    }

    /**
     * Pairs the chosen enchant with the level the combined item will receive.
     */
    private record CombineData(CustomEnchant enchant, int nextLevel) {}

    /**
     * Has no state and returns null from getInventory; the menu is recognised only through
     * instanceof checks.
     */
    public static final class CombineHolder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
