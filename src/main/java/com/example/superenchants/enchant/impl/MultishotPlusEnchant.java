package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class MultishotPlusEnchant extends DelegatingEnchant {

    public MultishotPlusEnchant() {
        // Key "multishot_plus", bow category, capped at level 3. Behaviour comes from
        // EnchantEffectEngine.
        super("multishot_plus", "Multishot+", EnchantRarity.RARE, EnchantCategory.BOW, 3, "Fire extra arrows per shot");
    }
}
