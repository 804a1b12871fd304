package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.model.EnchantBookData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

/**
 * An item in the first anvil slot and a custom book in the second give the item with the book
 * applied as the anvil's result.
 */
public class AnvilListener implements Listener {

    private final SuperEnchants plugin;

    public AnvilListener(SuperEnchants plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory inventory = event.getInventory();
        ItemStack item = inventory.getItem(0);
        ItemStack book = inventory.getItem(1);
        EnchantBookData data = plugin.getEnchantManager().readEnchantBook(book);
        // Anything but a custom book in the second slot is left to the vanilla anvil.
        if (item == null || item.getType().isAir() || data == null) return;

        // The book is applied to a copy, so the input slot keeps its item until the result is
        // taken. The per-item limits apply: a book that does not fit leaves no result.
        ItemStack result = item.clone();
        event.setResult(plugin.getEnchantManager().applyBookToItem(result, book, false) ? result : null);
        // The game lets a result be taken only at a repair cost above 0; it costs the book's level.
        inventory.setRepairCost(data.level());
    }
}
