// Stand-in for Bukkit's InventoryHolder: whatever owns an inventory (plug-ins use it to mark their menus).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
