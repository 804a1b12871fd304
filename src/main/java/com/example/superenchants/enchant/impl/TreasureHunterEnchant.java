package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class TreasureHunterEnchant extends DelegatingEnchant {

    public TreasureHunterEnchant() {
        // Key "treasure_hunter", tool category, capped at level 3. Effects are resolved by key.
        super("treasure_hunter", "Treasure Hunter", EnchantRarity.RARE, EnchantCategory.TOOL, 3, "Chance to find gems while mining");
    }
}
