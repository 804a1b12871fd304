package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class MoltenEnchant extends DelegatingEnchant {

    public MoltenEnchant() {
        // Key "molten", armor category, capped at level 2. Effects are resolved by key.
        super("molten", "Molten", EnchantRarity.RARE, EnchantCategory.ARMOR, 2, "Burn attackers and resist fire");
    }
}
