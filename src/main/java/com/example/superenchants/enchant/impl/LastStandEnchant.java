/*
 * Defines the armor enchant keyed "last_stand", rarity EPIC, up to level 2; the engine resolves
 * its behaviour through the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LastStandEnchant extends DelegatingEnchant {

    public LastStandEnchant() {
        super("last_stand", "Last Stand", EnchantRarity.EPIC, EnchantCategory.ARMOR, 2, "Absorption at low hp");
    }
}
