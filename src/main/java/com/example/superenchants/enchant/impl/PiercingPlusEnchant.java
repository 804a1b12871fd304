package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class PiercingPlusEnchant extends DelegatingEnchant {

    public PiercingPlusEnchant() {
        // Key "piercing_plus", bow category, capped at level 4. Behaviour comes from
        // EnchantEffectEngine.
        super("piercing_plus", "Piercing+", EnchantRarity.COMMON, EnchantCategory.BOW, 4, "Arrows pierce more targets");
    }
}
