package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class NinjaEnchant extends DelegatingEnchant {

    public NinjaEnchant() {
        // Key "ninja", armor category, capped at level 3. Effects are resolved by key.
        super("ninja", "Ninja", EnchantRarity.RARE, EnchantCategory.ARMOR, 3, "Invisibility while sneaking");
    }
}
