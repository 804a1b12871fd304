// Stand-in for Bukkit's PlayerInventory: 36 storage slots (the hand holds slot 0), 4 armour slots (36-39) and the off hand (40).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private static final int BOOTS = 36;
    private static final int OFF_HAND = 40;
    private static final int MAIN_HAND = 0;

    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, "Player");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    /** The held stack itself, or a new air stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        return orAir(getItem(MAIN_HAND));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(MAIN_HAND, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    /** Boots, leggings, chestplate, helmet: the stacks themselves, null where empty. */
    public ItemStack[] getArmorContents() {
        ItemStack[] armour = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            armour[i] = getItem(BOOTS + i);
        }
        return armour;
    }

    public void setBoots(ItemStack item) {
        setItem(BOOTS, item);
    }

    public void setChestplate(ItemStack item) {
        setItem(BOOTS + 2, item);
    }

    public void setHelmet(ItemStack item) {
        setItem(BOOTS + 3, item);
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
