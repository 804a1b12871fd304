/*
 * Defines the bow enchant keyed "lightning_arrow", rarity EPIC, up to level 2; every event hook
 * hands this key to the engine.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LightningArrowEnchant extends DelegatingEnchant {

    public LightningArrowEnchant() {
        super("lightning_arrow", "Lightning Arrow", EnchantRarity.EPIC, EnchantCategory.BOW, 2, "Arrow calls lightning on hit");
    }
}
