package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LumberjackEnchant extends DelegatingEnchant {

    public LumberjackEnchant() {
        // Key "lumberjack", tool category, single level. Behaviour comes from EnchantEffectEngine.
        super("lumberjack", "Lumberjack", EnchantRarity.UNCOMMON, EnchantCategory.TOOL, 1, "Fell whole trees while sneaking");
    }
}
