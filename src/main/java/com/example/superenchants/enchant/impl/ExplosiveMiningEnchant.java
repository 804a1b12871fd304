/*
 * Defines the tool enchant keyed "explosive_mining", rarity EPIC, up to level 2; every hook passes
 * this key on to the engine.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ExplosiveMiningEnchant extends DelegatingEnchant {

    public ExplosiveMiningEnchant() {
        super("explosive_mining", "Explosive Mining", EnchantRarity.EPIC, EnchantCategory.TOOL, 2, "Active area mining blast");
    }
}
