/*
 * Defines the weapon enchant keyed "decapitate", rarity EPIC, up to level 2; the engine decides
 * its effects from the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class DecapitateEnchant extends DelegatingEnchant {

    public DecapitateEnchant() {
        super("decapitate", "Decapitate", EnchantRarity.EPIC, EnchantCategory.WEAPON, 2, "Chance to execute low health mobs");
    }
}
