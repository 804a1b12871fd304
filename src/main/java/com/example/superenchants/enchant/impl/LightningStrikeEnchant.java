/*
 * Defines the weapon enchant keyed "lightning_strike", rarity RARE, up to level 3; the engine
 * picks its behaviour using that key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class LightningStrikeEnchant extends DelegatingEnchant {

    public LightningStrikeEnchant() {
        super("lightning_strike", "Lightning Strike", EnchantRarity.RARE, EnchantCategory.WEAPON, 3, "Chance to call lightning on hit");
    }
}
