// Stand-in for Bukkit's AnvilInventory: slot 0 first input, slot 1 second input, slot 2 result.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    public AnvilInventory(InventoryHolder holder) {
        super(holder, 3, "Repair & Name");
    }
}
