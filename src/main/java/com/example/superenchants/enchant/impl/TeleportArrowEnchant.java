/*
 * Registers the teleport_arrow bow enchant as data for DelegatingEnchant: its display name, epic
 * rarity, category, level cap and lore text, with no behaviour of its own.
 */
package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class TeleportArrowEnchant extends DelegatingEnchant {

    public TeleportArrowEnchant() {
        // Key "teleport_arrow", bow category, single level. Behaviour comes from
        // EnchantEffectEngine.
        super("teleport_arrow", "Teleport Arrow", EnchantRarity.EPIC, EnchantCategory.BOW, 1, "Teleport to where your arrow lands");
    }
}
