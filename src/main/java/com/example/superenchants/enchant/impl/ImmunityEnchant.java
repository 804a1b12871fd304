/*
 * Defines the armor enchant keyed "immunity", rarity EPIC, up to level 4; its hooks delegate to
 * the engine by key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ImmunityEnchant extends DelegatingEnchant {

    public ImmunityEnchant() {
        super("immunity", "Immunity", EnchantRarity.EPIC, EnchantCategory.ARMOR, 4, "Blocks negative effects");
    }
}
