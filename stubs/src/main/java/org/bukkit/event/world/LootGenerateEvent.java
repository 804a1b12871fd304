// Stand-in for Bukkit's LootGenerateEvent: loot is being generated for an inventory holder (e.g. a chest).
package org.bukkit.event.world;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class LootGenerateEvent extends Event {
    private final InventoryHolder holder;
    private final List<ItemStack> loot;

    public LootGenerateEvent(InventoryHolder holder, List<ItemStack> loot) {
        this.holder = holder;
        this.loot = new ArrayList<>(loot);
    }

    public InventoryHolder getInventoryHolder() {
        return holder;
    }

    /** The loot itself; handlers may change this list. */
    public List<ItemStack> getLoot() {
        return loot;
    }
}
