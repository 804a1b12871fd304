/*
 * Defines the weapon enchant keyed "bleed", rarity RARE, up to level 5; its hooks delegate to the
 * engine by this key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class BleedEnchant extends DelegatingEnchant {

    public BleedEnchant() {
        super("bleed", "Bleed", EnchantRarity.RARE, EnchantCategory.WEAPON, 5, "Bleeding damage over time");
    }
}
