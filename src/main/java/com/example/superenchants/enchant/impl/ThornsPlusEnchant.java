package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ThornsPlusEnchant extends DelegatingEnchant {

    public ThornsPlusEnchant() {
        // Key "thorns_plus", armor category, capped at level 5. Effects are resolved by key.
        super("thorns_plus", "Thorns+", EnchantRarity.UNCOMMON, EnchantCategory.ARMOR, 5, "Reflect part of the damage taken");
    }
}
