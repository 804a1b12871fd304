// Stand-in for Bukkit's EnchantmentStorageMeta: the meta kind of an enchanted book.
package org.bukkit.inventory.meta;

public class EnchantmentStorageMeta extends ItemMeta {
    public EnchantmentStorageMeta(ItemMeta other) {
        super(other);
    }

    @Override
    public EnchantmentStorageMeta clone() {
        return new EnchantmentStorageMeta(this);
    }
}
