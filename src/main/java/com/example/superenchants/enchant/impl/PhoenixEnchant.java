package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class PhoenixEnchant extends DelegatingEnchant {

    public PhoenixEnchant() {
        // Key "phoenix", armor category, single level. PlayerFatalDamageListener reads it by key.
        super("phoenix", "Phoenix", EnchantRarity.LEGENDARY, EnchantCategory.ARMOR, 1, "Revive from a fatal hit with cooldown");
    }
}
