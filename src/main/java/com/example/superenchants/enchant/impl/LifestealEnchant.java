/*
 * Defines the weapon enchant keyed "lifesteal", rarity RARE, up to level 5; effects come from the
 * engine, selected by this key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LifestealEnchant extends DelegatingEnchant {

    public LifestealEnchant() {
        super("lifesteal", "Lifesteal", EnchantRarity.RARE, EnchantCategory.WEAPON, 5, "Heal based on dealt damage");
    }
}
