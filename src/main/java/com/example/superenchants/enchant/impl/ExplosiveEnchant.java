/*
 * Defines the weapon enchant keyed "explosive", rarity EPIC, up to level 3; behaviour comes
 * entirely from the engine by key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ExplosiveEnchant extends DelegatingEnchant {

    public ExplosiveEnchant() {
        super("explosive", "Explosive", EnchantRarity.EPIC, EnchantCategory.WEAPON, 3, "Chance to create combat explosion");
    }
}
