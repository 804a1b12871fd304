package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ShockwaveEnchant extends DelegatingEnchant {

    public ShockwaveEnchant() {
        // Key "shockwave", weapon category, capped at level 3. Behaviour comes from
        // EnchantEffectEngine.
        super("shockwave", "Shockwave", EnchantRarity.RARE, EnchantCategory.WEAPON, 3, "Knock back nearby enemies on hit streaks");
    }
}
