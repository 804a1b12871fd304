// Stand-in for Bukkit's VillagerAcquireTradeEvent: a villager gains a trade, which handlers may replace.
package org.bukkit.event.entity;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerAcquireTradeEvent extends Event implements Cancellable {
    private MerchantRecipe recipe;
    private boolean cancelled;

    public VillagerAcquireTradeEvent(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    public MerchantRecipe getRecipe() {
        return recipe;
    }

    public void setRecipe(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
