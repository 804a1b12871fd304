package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class SpringsEnchant extends DelegatingEnchant {

    public SpringsEnchant() {
        // Key "springs", armor category, capped at level 3. Effects are resolved by key.
        super("springs", "Springs", EnchantRarity.COMMON, EnchantCategory.ARMOR, 3, "Jump boost and no fall damage");
    }
}
