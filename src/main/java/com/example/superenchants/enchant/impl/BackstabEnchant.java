/*
 * Defines the weapon enchant keyed "backstab", rarity EPIC, up to level 5; the engine supplies
 * behaviour through the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class BackstabEnchant extends DelegatingEnchant {

    public BackstabEnchant() {
        super("backstab", "Backstab", EnchantRarity.EPIC, EnchantCategory.WEAPON, 5, "Bonus damage from behind");
    }
}
