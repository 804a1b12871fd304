/*
 * Defines the weapon enchant keyed "dragons_breath", rarity LEGENDARY, up to level 2; each event
 * hook hands this key to the engine.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class DragonsBreathEnchant extends DelegatingEnchant {

    public DragonsBreathEnchant() {
        super("dragons_breath", "Dragon's Breath", EnchantRarity.LEGENDARY, EnchantCategory.WEAPON, 2, "Launch fire projectile on hit streaks");
    }
}
