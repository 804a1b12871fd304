package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class VeinMinerEnchant extends DelegatingEnchant {

    public VeinMinerEnchant() {
        // Key "vein_miner", tool category, capped at level 3. Effects are resolved by key.
        super("vein_miner", "Vein Miner", EnchantRarity.EPIC, EnchantCategory.TOOL, 3, "Break matching blocks around the mined one");
    }
}
