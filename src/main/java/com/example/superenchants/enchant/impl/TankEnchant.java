package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class TankEnchant extends DelegatingEnchant {

    public TankEnchant() {
        // Key "tank", armor category, capped at level 3. Effects are resolved by key.
        super("tank", "Tank", EnchantRarity.UNCOMMON, EnchantCategory.ARMOR, 3, "Resistance at the cost of speed");
    }
}
