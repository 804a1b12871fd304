// Stand-in for Bukkit's Inventory: a fixed number of item slots with a holder.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** The stack in the slot itself (changes to it change the inventory), or null when empty. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Stores a copy; null or air empties the slot. */
    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item.clone();
    }

    /** The stacks themselves, null for empty slots. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Fills matching stacks, then empty slots; returns what did not fit, keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null || item.getType().isAir()) {
                continue;
            }
            int remaining = item.getAmount();
            int max = maxStackSize(item.getType());
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                ItemStack present = slots[slot];
                if (present != null && similar(present, item) && present.getAmount() < max) {
                    int moved = Math.min(remaining, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(remaining, max));
                    slots[slot] = placed;
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack left = item.clone();
                left.setAmount(remaining);
                leftovers.put(i, left);
            }
        }
        return leftovers;
    }

    /** Slots that addItem may fill: all of them here; a player inventory keeps armour and off hand out. */
    protected int storageSize() {
        return slots.length;
    }

    private static boolean similar(ItemStack a, ItemStack b) {
        ItemStack x = a.clone();
        ItemStack y = b.clone();
        x.setAmount(1);
        y.setAmount(1);
        return x.equals(y);
    }

    /** Books, tools, weapons and armour stack to 1, everything else to 64. */
    private static int maxStackSize(Material type) {
        String name = type.name();
        if (type == Material.ENCHANTED_BOOK || name.equals("BOW") || name.equals("CROSSBOW") || name.equals("FISHING_ROD")) {
            return 1;
        }
        for (String suffix : new String[] {"_SWORD", "_AXE", "_PICKAXE", "_SHOVEL", "_HOE", "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"}) {
            if (name.endsWith(suffix)) {
                return 1;
            }
        }
        return 64;
    }

    @Override
    public String toString() {
        Map<Integer, ItemStack> filled = new TreeMap<>();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                filled.put(i, slots[i]);
            }
        }
        return (title == null ? "Inventory" : title) + filled;
    }
}
