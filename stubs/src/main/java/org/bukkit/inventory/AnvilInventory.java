// Stand-in for Bukkit's AnvilInventory: slot 0 first input, slot 1 second input, slot 2 result, and the repair cost in levels.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    private int repairCost;

    public AnvilInventory(InventoryHolder holder) {
        super(holder, 3, "Repair & Name");
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int repairCost) {
        this.repairCost = repairCost;
    }
}
