package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class VampireEnchant extends DelegatingEnchant {

    public VampireEnchant() {
        // Key "vampire", weapon category, capped at level 3. Behaviour comes from
        // EnchantEffectEngine.
        super("vampire", "Vampire", EnchantRarity.RARE, EnchantCategory.WEAPON, 3, "Absorption on kill");
    }
}
