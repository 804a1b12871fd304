// Stand-in for Bukkit's VillagerAcquireTradeEvent: a villager gains a trade, which handlers may replace.
package org.bukkit.event.entity;

import org.bukkit.event.Event;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerAcquireTradeEvent extends Event {
    private MerchantRecipe recipe;

    public VillagerAcquireTradeEvent(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    public MerchantRecipe getRecipe() {
        return recipe;
    }

    public void setRecipe(MerchantRecipe recipe) {
        this.recipe = recipe;
    }
}
