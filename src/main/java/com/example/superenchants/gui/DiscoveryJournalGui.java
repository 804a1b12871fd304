/*
 * Shows a paged 54-slot journal of every enchant returned by registry.getAll, sorted by rarity and
 * then by display name. The top 45 slots hold entries, and the bottom row holds page buttons, a
 * progress summary and a close button. Each entry's look depends on whether the data store records
 * the player as having discovered that enchant. The current page lives in JournalHolder, so
 * handleClick can move one page back or forward, and open clamps any requested page to the valid
 * range.
 */
package com.example.superenchants.gui;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EnchantRegistry;
import com.example.superenchants.model.EnchantRarity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DiscoveryJournalGui {

    /**
     * Entries fill slots 0 to 44, the first five rows. The bottom row, slots 45 to 53, is kept for
     * controls.
     */
    private static final int PAGE_SIZE = 45;
    private static final String TITLE_PREFIX = ChatColor.DARK_AQUA + "Enchant Journal ";

    private final SuperEnchants plugin;
    private final EnchantRegistry registry;

    public DiscoveryJournalGui(SuperEnchants plugin, EnchantRegistry registry) {
        this.plugin = plugin;
        this.registry = registry;
    }

    public void open(Player player, int page) {
        if (player == null) {
            return;
        }
        List<CustomEnchant> all = new ArrayList<>(registry.getAll());
        // Rarity is ordered by enum ordinal, which is the declaration order of EnchantRarity.
        // Entries with equal rarity are then ordered by display name.
        all.sort(Comparator
                .comparingInt((CustomEnchant e) -> e.getRarity().ordinal())
                .thenComparing(CustomEnchant::getDisplayName));

        // Example: 46 enchants give ceil(46/45) - 1 = 1, which means two pages. 45 enchants give
        // 0, and an empty registry gives -1, which is raised to 0, so one empty page is shown.
        int maxPage = Math.max(0, (int) Math.ceil(all.size() / (double) PAGE_SIZE) - 1);
        // Example: a request for page 5 when maxPage is 1 opens page 1, and a request for -1 opens
        // page 0.
        int safePage = Math.max(0, Math.min(maxPage, page));
        // The title shows the page number starting from 1, while the holder keeps the value
        // starting from 0.
        Inventory inventory = Bukkit.createInventory(new JournalHolder(safePage), 54, TITLE_PREFIX + (safePage + 1));

        int start = safePage * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, all.size());
        int slot = 0;
        // This counts every key the store holds for the player, while the per-rarity tallies in
        // createInfoItem only count enchants that are in the list.
        int discoveredCount = plugin.getDataStore().getDiscoveredEnchants(player.getUniqueId()).size();

        for (int i = start; i < end; i++) {
            CustomEnchant enchant = all.get(i);
            inventory.setItem(slot++, createJournalItem(player.getUniqueId(), enchant));
        }

        inventory.setItem(49, createInfoItem(player.getUniqueId(), discoveredCount, all));
        // The previous button appears only after the first page, and the next button only before
        // the last.
        if (safePage > 0) {
            inventory.setItem(45, createButton(Material.ARROW, ChatColor.YELLOW + "Previous Page"));
        }
        if (safePage < maxPage) {
            inventory.setItem(53, createButton(Material.YELLOW_STAINED_GLASS_PANE, ChatColor.YELLOW + "Next Page"));
        }
        inventory.setItem(51, createButton(Material.BARRIER, ChatColor.RED + "Close"));
        player.openInventory(inventory);
    }

    public boolean isJournalInventory(Inventory inventory) {
        return inventory != null && inventory.getHolder() instanceof JournalHolder;
    }

    /**
     * Slots 45 and 53 reopen the journal even when no button is shown there; the clamp in open
     * then reloads the same page. Clicks on entries do nothing.
     */
    public void handleClick(Player player, Inventory top, int slot) {
        if (player == null || top == null || !isJournalInventory(top)) {
            return;
        }
        JournalHolder holder = (JournalHolder) top.getHolder();
        if (slot == 45) {
            open(player, holder.page() - 1);
            return;
        }
        if (slot == 53) {
            open(player, holder.page() + 1);
            return;
        }
        if (slot == 51) {
            player.closeInventory();
        }
    }

    /**
     * A discovered enchant shows as an enchanted book in its rarity colour with its description.
     * An undiscovered one shows as a plain grey book with a hint instead. Category, rarity and max
     * level are shown in both cases.
     */
    private ItemStack createJournalItem(UUID playerId, CustomEnchant enchant) {
        boolean discovered = plugin.getDataStore().hasDiscoveredEnchant(playerId, enchant.getKey());
        ItemStack item = new ItemStack(discovered ? Material.ENCHANTED_BOOK : Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        meta.setDisplayName((discovered ? enchant.getRarity().getColor() : ChatColor.GRAY) + enchant.getDisplayName());
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + "Category: " + enchant.getCategory().name());
        lore.add(ChatColor.DARK_GRAY + "Rarity: " + enchant.getRarity().name());
        lore.add(ChatColor.DARK_GRAY + "Max Level: " + enchant.getMaxLevel());
        lore.add("");
        if (discovered) {
            lore.add(ChatColor.GRAY + enchant.getDescription());
            lore.add(ChatColor.GREEN + "Discovered");
        } else {
            lore.add(ChatColor.GRAY + "Discover this enchant on an item or book");
            lore.add(ChatColor.RED + "Undiscovered");
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createInfoItem(UUID playerId, int discoveredCount, List<CustomEnchant> all) {
        ItemStack info = new ItemStack(Material.KNOWLEDGE_BOOK);
        ItemMeta meta = info.getItemMeta();
        if (meta == null) {
            return info;
        }
        int total = all.size();
        // Guarding a total of zero avoids dividing by zero. Example: 7 of 20 gives 35.0%.
        double percent = total <= 0 ? 0.0D : (discoveredCount * 100.0D) / total;
        EnumMap<EnchantRarity, Integer> totals = new EnumMap<>(EnchantRarity.class);
        EnumMap<EnchantRarity, Integer> discovered = new EnumMap<>(EnchantRarity.class);
        // Every rarity is seeded with 0 so the increments below never read null, and the lore
        // lists each rarity even when it has no enchants.
        for (EnchantRarity rarity : EnchantRarity.values()) {
            totals.put(rarity, 0);
            discovered.put(rarity, 0);
        }
        for (CustomEnchant enchant : all) {
            EnchantRarity rarity = enchant.getRarity();
            totals.put(rarity, totals.get(rarity) + 1);
            if (plugin.getDataStore().hasDiscoveredEnchant(playerId, enchant.getKey())) {
                discovered.put(rarity, discovered.get(rarity) + 1);
            }
        }
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Discovered: " + ChatColor.WHITE + discoveredCount + "/" + total);
        lore.add(ChatColor.GRAY + "Completion: " + ChatColor.AQUA + String.format("%.1f%%", percent));
        lore.add(ChatColor.DARK_GRAY + " ");
        for (EnchantRarity rarity : EnchantRarity.values()) {
            lore.add(rarity.getColor() + rarity.name() + ChatColor.GRAY + ": " + ChatColor.WHITE
                    + discovered.get(rarity) + "/" + totals.get(rarity));
        }
        lore.add(ChatColor.DARK_GRAY + " ");
        lore.add(ChatColor.GRAY + "Find books, loot, trades, and custom items");
        lore.add(ChatColor.GRAY + "to permanently unlock journal entries.");
        meta.setDisplayName(ChatColor.AQUA + "Discovery Progress");
        meta.setLore(lore);
        info.setItemMeta(meta);
        return info;
    }

    private ItemStack createButton(Material material, String name) {
        ItemStack stack = new ItemStack(material);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /**
     * Carries the zero-based page so a click handler can work out which page to open next.
     */
    public record JournalHolder(int page) implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
