/*
 * Defines the weapon enchant keyed "combo_master", rarity RARE, up to level 3; effects come from
 * the engine via that key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ComboMasterEnchant extends DelegatingEnchant {

    public ComboMasterEnchant() {
        super("combo_master", "Combo Master", EnchantRarity.RARE, EnchantCategory.WEAPON, 3, "Damage scaling on combos");
    }
}
