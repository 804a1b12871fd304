/*
 * Defines the armor enchant keyed "guardian_angel", rarity LEGENDARY, with a single level; event
 * hooks forward this key to the engine.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class GuardianAngelEnchant extends DelegatingEnchant {

    public GuardianAngelEnchant() {
        super("guardian_angel", "Guardian Angel", EnchantRarity.LEGENDARY, EnchantCategory.ARMOR, 1, "Prevent fatal hit with cooldown");
    }
}
