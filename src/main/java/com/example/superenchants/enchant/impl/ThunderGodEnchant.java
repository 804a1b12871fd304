package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ThunderGodEnchant extends DelegatingEnchant {

    public ThunderGodEnchant() {
        // Key "thunder_god", weapon category, capped at level 2. Behaviour comes from
        // EnchantEffectEngine.
        super("thunder_god", "Thunder God", EnchantRarity.LEGENDARY, EnchantCategory.WEAPON, 2, "Lightning storm on hit streaks");
    }
}
