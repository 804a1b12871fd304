/*
 * Defines the armor enchant keyed "dodge", rarity RARE, up to level 5; its behaviour is chosen by
 * the engine from the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class DodgeEnchant extends DelegatingEnchant {

    public DodgeEnchant() {
        super("dodge", "Dodge", EnchantRarity.RARE, EnchantCategory.ARMOR, 5, "Chance to avoid incoming damage");
    }
}
