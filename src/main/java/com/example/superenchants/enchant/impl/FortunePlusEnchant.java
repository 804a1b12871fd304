/*
 * Defines the tool enchant keyed "fortune_plus", rarity EPIC, up to level 5; the engine selects
 * its effects using the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class FortunePlusEnchant extends DelegatingEnchant {

    public FortunePlusEnchant() {
        super("fortune_plus", "Fortune+", EnchantRarity.EPIC, EnchantCategory.TOOL, 5, "Better drop multipliers");
    }
}
