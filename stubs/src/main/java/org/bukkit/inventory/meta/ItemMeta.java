// Stand-in for Bukkit's ItemMeta: display name, lore and persistent data of an item, copyable.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Bukkit's ItemMeta is an interface whose instances come from an ItemStack or the item factory;
 * here it is a plain class that callers construct directly.
 */
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final PersistentDataContainer data;

    public ItemMeta() {
        this.data = new PersistentDataContainer();
    }

    /** A deep copy of another meta (of any kind). */
    public ItemMeta(ItemMeta other) {
        this.displayName = other.displayName;
        this.lore = other.lore == null ? null : new ArrayList<>(other.lore);
        this.data = new PersistentDataContainer(other.data);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** A copy of the lore lines, or null when the item has none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        ItemMeta that = (ItemMeta) other;
        return Objects.equals(displayName, that.displayName) && Objects.equals(lore, that.lore)
                && data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (displayName != null) {
            out.append("name=\"").append(displayName).append('"');
        }
        if (lore != null) {
            out.append(out.length() > 0 ? " " : "").append("lore=").append(lore);
        }
        if (!data.isEmpty()) {
            out.append(out.length() > 0 ? " " : "").append("data=").append(data);
        }
        return out.toString();
    }
}
