/*
 * Defines the weapon enchant keyed "berserker", rarity EPIC, up to level 2; all behaviour is
 * resolved by the engine from the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class BerserkerEnchant extends DelegatingEnchant {

    public BerserkerEnchant() {
        super("berserker", "Berserker", EnchantRarity.EPIC, EnchantCategory.WEAPON, 2, "Strength while low hp");
    }
}
