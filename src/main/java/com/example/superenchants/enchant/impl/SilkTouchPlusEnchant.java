package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class SilkTouchPlusEnchant extends DelegatingEnchant {

    public SilkTouchPlusEnchant() {
        // Key "silk_touch_plus", tool category, single level. Effects are resolved by key.
        super("silk_touch_plus", "Silk Touch+", EnchantRarity.RARE, EnchantCategory.TOOL, 1, "Mine spawners");
    }
}
