/*
 * Defines the armor enchant keyed "aquatic", rarity UNCOMMON, up to level 2; its behaviour comes
 * from the engine through that key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class AquaticEnchant extends DelegatingEnchant {

    public AquaticEnchant() {
        super("aquatic", "Aquatic", EnchantRarity.UNCOMMON, EnchantCategory.ARMOR, 2, "Underwater survival effects");
    }
}
