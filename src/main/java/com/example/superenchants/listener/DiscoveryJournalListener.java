/*
 * Locks the discovery journal inventory against item movement and sends each click on its own
 * slots to the journal GUI.
 */
package com.example.superenchants.listener;

import com.example.superenchants.gui.DiscoveryJournalGui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class DiscoveryJournalListener implements Listener {
    private final DiscoveryJournalGui journalGui;

    public DiscoveryJournalListener(DiscoveryJournalGui journalGui) {
        this.journalGui = journalGui;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Inventory top = e.getView().getTopInventory();
        if (!journalGui.isJournalInventory(top)) {
            return;
        }

        if (!(e.getWhoClicked() instanceof Player player)) {
            return;
        }

        // Cancels every click while the journal is the top inventory, including clicks in the
        // player's own inventory below, so nothing can be moved in or out.
        e.setCancelled(true);
        // Raw slots at or above the top inventory's size belong to the player's inventory, so
        // those clicks are only blocked.
        if (e.getRawSlot() >= top.getSize()) {
            return;
        }

        journalGui.handleClick(player, top, e.getRawSlot());
    }
}
