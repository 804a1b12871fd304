// Stand-in for Bukkit's HumanEntity: a living entity with a player inventory, a cursor and an open view.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView openView;
    private ItemStack cursor;

    public HumanEntity(String name, UUID uniqueId, Location location) {
        super(location, uniqueId, name);
        eyeHeight = 1.62;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Shows the inventory above this entity's own; fires no event. */
    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, inventory, this);
        return openView;
    }

    /** The open view, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Fires InventoryCloseEvent for the open view, clears it, and puts any cursor item back in the inventory. */
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) {
            openView = null;
        }
        if (cursor != null && !cursor.getType().isAir()) {
            for (ItemStack left : inventory.addItem(cursor).values()) {
                getWorld().dropItemNaturally(getLocation(), left);
            }
        }
        cursor = null;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType().isAir() ? null : item;
    }
}
