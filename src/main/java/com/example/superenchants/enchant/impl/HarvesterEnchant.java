/*
 * Defines the tool enchant keyed "harvester", rarity UNCOMMON, up to level 3; all behaviour is
 * chosen by the engine from the key.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class HarvesterEnchant extends DelegatingEnchant {

    public HarvesterEnchant() {
        super("harvester", "Harvester", EnchantRarity.UNCOMMON, EnchantCategory.TOOL, 3, "Auto replant with bonus yields");
    }
}
