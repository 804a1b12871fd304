// Stand-in for Bukkit's ItemStack: type, amount and a meta that is copied in and out.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    /** Changing the type keeps name, lore and data, in the meta kind of the new type; air drops the meta. */
    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "type");
        this.meta = meta == null || type.isAir() ? null : new ItemMeta(meta);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of this item's meta (a fresh one if none is set yet); null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return new ItemMeta(meta == null ? new ItemMeta() : meta);
    }

    /** Stores a copy of the meta; null clears it. Air holds no meta, so this returns false for air. */
    public boolean setItemMeta(ItemMeta meta) {
        if (type.isAir()) {
            return false;
        }
        this.meta = meta == null ? null : new ItemMeta(meta);
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : new ItemMeta(meta);
        return copy;
    }

    /** Equal when type and amount match and the metas hold the same name, lore and data (no meta = empty meta). */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack that = (ItemStack) other;
        return type == that.type && amount == that.amount && Objects.equals(getItemMeta(), that.getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public String toString() {
        String text = meta == null ? "" : meta.toString();
        return type + " x" + amount + (text.isEmpty() ? "" : " " + text);
    }
}
