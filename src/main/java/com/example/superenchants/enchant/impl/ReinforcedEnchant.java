package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ReinforcedEnchant extends DelegatingEnchant {

    public ReinforcedEnchant() {
        // Key "reinforced", armor category, capped at level 4. Effects are resolved by key.
        super("reinforced", "Reinforced", EnchantRarity.COMMON, EnchantCategory.ARMOR, 4, "Reduce incoming damage");
    }
}
