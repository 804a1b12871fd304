/*
 * Defines the weapon enchant keyed "confuse", rarity UNCOMMON, up to level 2; behaviour is looked
 * up by the engine through the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ConfuseEnchant extends DelegatingEnchant {

    public ConfuseEnchant() {
        super("confuse", "Confuse", EnchantRarity.UNCOMMON, EnchantCategory.WEAPON, 2, "Chance to disorient targets");
    }
}
