package com.example.superenchants.enchant.impl;

import com.example.superenchants.enchant.DelegatingEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

public class SoulReaperEnchant extends DelegatingEnchant {

    public SoulReaperEnchant() {
        // Key "soul_reaper", weapon category, capped at level 3. Kills and hits are both resolved by
        // key.
        super("soul_reaper", "Soul Reaper", EnchantRarity.EPIC, EnchantCategory.WEAPON, 3, "Kills store souls for a sneaking strike");
    }
}
