/*
 * Defines the weapon enchant keyed "curse_of_greed", rarity LEGENDARY, with a single level; every
 * hook forwards to the engine with this key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class CurseOfGreedEnchant extends DelegatingEnchant {

    public CurseOfGreedEnchant() {
        super("curse_of_greed", "Curse of Greed", EnchantRarity.LEGENDARY, EnchantCategory.WEAPON, 1, "Double drops, more damage taken");
    }
}
