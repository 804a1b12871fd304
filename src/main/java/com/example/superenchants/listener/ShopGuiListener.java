package com.example.superenchants.listener;

import com.example.superenchants.gui.TradeGUI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class ShopGuiListener implements Listener {
    private final TradeGUI tradeGUI;

    public ShopGuiListener(TradeGUI tradeGUI) {
        this.tradeGUI = tradeGUI;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Inventory top = e.getView().getTopInventory();
        if (!tradeGUI.isShopInventory(top)) {
            return;
        }

        if (!(e.getWhoClicked() instanceof Player player)) {
            return;
        }

        // Every click is cancelled while the shop is open, so no item can be taken out of it.
        e.setCancelled(true);
        // Only the shop's own slots reach handleClick.
        if (e.getRawSlot() >= top.getSize()) {
            return;
        }

        tradeGUI.handleClick(player, top, e.getRawSlot(), e.getCurrentItem());
    }
}
