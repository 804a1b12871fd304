/*
 * Defines the armor enchant keyed "auto_heal", rarity RARE, up to level 5; the engine supplies its
 * effects by key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class AutoHealEnchant extends DelegatingEnchant {

    public AutoHealEnchant() {
        super("auto_heal", "Auto-Heal", EnchantRarity.RARE, EnchantCategory.ARMOR, 5, "Regenerate health periodically");
    }
}
