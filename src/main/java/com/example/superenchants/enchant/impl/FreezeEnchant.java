/*
 * Defines the weapon enchant keyed "freeze", rarity UNCOMMON, up to level 4; its behaviour is
 * resolved by the engine through the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class FreezeEnchant extends DelegatingEnchant {

    public FreezeEnchant() {
        super("freeze", "Freeze", EnchantRarity.UNCOMMON, EnchantCategory.WEAPON, 4, "Chance to freeze and slow targets");
    }
}
