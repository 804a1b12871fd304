// Stand-in for Bukkit's Container: a block (such as a chest) that holds an inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Container implements InventoryHolder {
    private final Inventory inventory;

    public Container(Block block, int size) {
        this.inventory = new Inventory(this, size, block.getType().name());
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
