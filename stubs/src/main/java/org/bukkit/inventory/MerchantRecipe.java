// Stand-in for Bukkit's MerchantRecipe: a villager trade with a result, ingredients and use limits.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final int uses;
    private final int maxUses;
    private final boolean experienceReward;
    private final int villagerExperience;
    private final float priceMultiplier;
    private final List<ItemStack> ingredients = new ArrayList<>();

    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward,
                          int villagerExperience, float priceMultiplier) {
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.experienceReward = experienceReward;
        this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public void addIngredient(ItemStack item) {
        // Any number of ingredients can be added here, while Bukkit's addIngredient throws once
        // the recipe already holds two.
        ingredients.add(item);
    }

    public ItemStack getResult() {
        return result;
    }

    /** A copy of the ingredient list, in the order added. */
    public List<ItemStack> getIngredients() {
        return new ArrayList<>(ingredients);
    }

    @Override
    public String toString() {
        return "MerchantRecipe[" + ingredients + " -> " + result + ", uses " + uses + "/" + maxUses
                + ", xpReward " + experienceReward + ", villagerXp " + villagerExperience
                + ", priceMultiplier " + priceMultiplier + "]";
    }
}
