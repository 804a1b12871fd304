/*
 * Defines the tool enchant keyed "efficiency_plus", rarity UNCOMMON, up to level 5; effects are
 * resolved by the engine from this key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class EfficiencyPlusEnchant extends DelegatingEnchant {

    public EfficiencyPlusEnchant() {
        super("efficiency_plus", "Efficiency+", EnchantRarity.UNCOMMON, EnchantCategory.TOOL, 5, "Additional mining speed");
    }
}
