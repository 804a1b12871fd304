// Stand-in for Bukkit's PrepareAnvilEvent: the anvil's inputs changed and a result is being offered.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends Event {
    private final InventoryView view;
    private ItemStack result;

    /** The view's top inventory must be an AnvilInventory. */
    public PrepareAnvilEvent(InventoryView view) {
        this.view = view;
        this.result = view.getTopInventory().getItem(2);
    }

    public AnvilInventory getInventory() {
        return (AnvilInventory) view.getTopInventory();
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
