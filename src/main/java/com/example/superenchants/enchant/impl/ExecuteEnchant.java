/*
 * Defines the weapon enchant keyed "execute", rarity RARE, up to level 2; the engine supplies its
 * behaviour through the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ExecuteEnchant extends DelegatingEnchant {

    public ExecuteEnchant() {
        super("execute", "Execute", EnchantRarity.RARE, EnchantCategory.WEAPON, 2, "Bonus damage to low hp targets");
    }
}
