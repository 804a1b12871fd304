package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class SmeltingEnchant extends DelegatingEnchant {

    public SmeltingEnchant() {
        // Key "smelting", tool category, single level. Behaviour comes from EnchantEffectEngine.
        super("smelting", "Smelting", EnchantRarity.COMMON, EnchantCategory.TOOL, 1, "Auto-smelt mined ores");
    }
}
