package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class PoisonCloudEnchant extends DelegatingEnchant {

    public PoisonCloudEnchant() {
        // Key "poison_cloud", weapon category, capped at level 3. Effects are resolved by key.
        super("poison_cloud", "Poison Cloud", EnchantRarity.EPIC, EnchantCategory.WEAPON, 3, "Chance to poison everything nearby");
    }
}
