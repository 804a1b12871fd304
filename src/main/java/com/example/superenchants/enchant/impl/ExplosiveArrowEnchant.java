/*
 * Defines the bow enchant keyed "explosive_arrow", rarity EPIC, up to level 3; its hooks forward
 * to the engine using the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class ExplosiveArrowEnchant extends DelegatingEnchant {

    public ExplosiveArrowEnchant() {
        super("explosive_arrow", "Explosive Arrow", EnchantRarity.EPIC, EnchantCategory.BOW, 3, "Explosive arrow impacts");
    }
}
