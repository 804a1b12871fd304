package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.gui.CombineSystem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CombineGuiListener implements Listener {
    private final CombineSystem combineSystem;
    private final SuperEnchants plugin;

    public CombineGuiListener(CombineSystem combineSystem, SuperEnchants plugin) {
        this.combineSystem = combineSystem;
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Inventory top = e.getView().getTopInventory();
        if (!combineSystem.isCombineInventory(top)) {
            return;
        }
        if (!(e.getWhoClicked() instanceof Player player)) {
            return;
        }

        int slot = e.getRawSlot();
        if (slot == CombineSystem.SLOT_CONFIRM) {
            e.setCancelled(true);
            combineSystem.handleConfirm(player, top);
            return;
        }
        // Of the menu's own slots only the two inputs take and give items. The player's inventory
        // below stays usable.
        if (slot >= 0 && slot < top.getSize() && slot != CombineSystem.SLOT_LEFT && slot != CombineSystem.SLOT_RIGHT) {
            e.setCancelled(true);
            return;
        }
        // The click moves items only after the handlers have run, so the preview is rebuilt on
        // the next tick.
        Bukkit.getScheduler().runTask(plugin, () -> combineSystem.refresh(top));
    }

    /**
     * Whatever is left in the menu but the preview and the confirm button (the inputs, or what a
     * shift-click or drag put elsewhere) goes back to the player, or is dropped when it does not
     * fit.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Inventory top = e.getInventory();
        if (!combineSystem.isCombineInventory(top)) {
            return;
        }
        if (!(e.getPlayer() instanceof Player player)) {
            return;
        }
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (slot == CombineSystem.SLOT_RESULT || slot == CombineSystem.SLOT_CONFIRM || item == null || item.getType().isAir()) {
                continue;
            }
            top.setItem(slot, null);
            for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        }
    }
}
