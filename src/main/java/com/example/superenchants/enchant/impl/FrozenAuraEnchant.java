/*
 * Defines the armor enchant keyed "frozen_aura", rarity EPIC, up to level 2; the engine supplies
 * its effects from the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class FrozenAuraEnchant extends DelegatingEnchant {

    public FrozenAuraEnchant() {
        super("frozen_aura", "Frozen Aura", EnchantRarity.EPIC, EnchantCategory.ARMOR, 2, "Slows nearby enemies passively");
    }
}
