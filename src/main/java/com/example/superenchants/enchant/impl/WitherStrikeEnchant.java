package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class WitherStrikeEnchant extends DelegatingEnchant {

    public WitherStrikeEnchant() {
        // Key "wither_strike", weapon category, capped at level 3. Behaviour comes from
        // EnchantEffectEngine.
        super("wither_strike", "Wither Strike", EnchantRarity.UNCOMMON, EnchantCategory.WEAPON, 3, "Wither targets on hit");
    }
}
