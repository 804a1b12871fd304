package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class TelepathyEnchant extends DelegatingEnchant {

    public TelepathyEnchant() {
        // Key "telepathy", tool category, single level. Behaviour comes from EnchantEffectEngine.
        super("telepathy", "Telepathy", EnchantRarity.COMMON, EnchantCategory.TOOL, 1, "Block drops go to your inventory");
    }
}
