package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class VenomousEnchant extends DelegatingEnchant {

    public VenomousEnchant() {
        // Key "venomous", weapon category, capped at level 3. Effects are resolved by key.
        super("venomous", "Venomous", EnchantRarity.COMMON, EnchantCategory.WEAPON, 3, "Stacking poison on hit");
    }
}
