package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LightweightEnchant extends DelegatingEnchant {

    public LightweightEnchant() {
        // Key "lightweight", armor category, capped at level 3. Speed comes from the passive tick.
        super("lightweight", "Lightweight", EnchantRarity.COMMON, EnchantCategory.ARMOR, 3, "Speed while worn");
    }
}
