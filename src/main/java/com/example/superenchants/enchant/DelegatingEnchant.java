/*
 * Routes every event hook of CustomEnchant to the matching static method of EnchantEffectEngine,
 * adding the enchant's key as the second argument so the engine can choose behaviour by key.
 * Subclasses therefore supply only metadata through the constructor, and impl classes such as
 * AquaticEnchant consist of a constructor alone. Arguments pass through unchanged and in the same
 * order, with nothing done before or after the engine call.
 */
package com.example.superenchants.enchant;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.effect.EnchantEffectEngine;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public abstract class DelegatingEnchant extends CustomEnchant {

    /**
     * Only forwards metadata to CustomEnchant and adds no state of its own, so the key given here
     * is all that tells one delegating enchant from another in engine calls.
     */
    protected DelegatingEnchant(
            String key,
            String displayName,
            EnchantRarity rarity,
            EnchantCategory category,
            int maxLevel,
            String description
    ) {
        super(key, displayName, rarity, category, maxLevel, description);
    }

    @Override
    public void onWeaponHit(SuperEnchants plugin, Player attacker, LivingEntity target, EntityDamageByEntityEvent event, int level) {
        EnchantEffectEngine.onWeaponHit(plugin, getKey(), attacker, target, event, level);
    }

    @Override
    public void onArmorDamaged(SuperEnchants plugin, Player wearer, Entity damager, EntityDamageEvent event, int level) {
        EnchantEffectEngine.onArmorDamaged(plugin, getKey(), wearer, damager, event, level);
    }

    @Override
    public void onBlockBreak(SuperEnchants plugin, Player player, BlockBreakEvent event, int level) {
        EnchantEffectEngine.onBlockBreak(plugin, getKey(), player, event, level);
    }

    @Override
    public void onBowShoot(SuperEnchants plugin, Player shooter, Arrow arrow, EntityShootBowEvent event, int level) {
        EnchantEffectEngine.onBowShoot(plugin, getKey(), shooter, arrow, event, level);
    }

    @Override
    public void onProjectileHit(SuperEnchants plugin, Player shooter, ProjectileHitEvent event, int level) {
        EnchantEffectEngine.onProjectileHit(plugin, getKey(), shooter, event, level);
    }

    @Override
    public void onPlayerInteract(SuperEnchants plugin, Player player, PlayerInteractEvent event, ItemStack item, int level) {
        // The engine method is named onInteract rather than onPlayerInteract, and this hook also
        // passes along the item carrying the enchant.
        EnchantEffectEngine.onInteract(plugin, getKey(), player, event, item, level);
    }

    @Override
    public void onEntityKilled(SuperEnchants plugin, Player killer, EntityDeathEvent event, int level) {
        EnchantEffectEngine.onEntityKilled(plugin, getKey(), killer, event, level);
    }

    @Override
    public void onEnchantTable(SuperEnchants plugin, Player player, EnchantItemEvent event, int level) {
        EnchantEffectEngine.onEnchantTable(plugin, getKey(), player, event, level);
    }

    @Override
    public void onTick(SuperEnchants plugin, Player player, int level) {
        // Called without any event, so the engine has only the key, the player and the level to
        // work from here.
        EnchantEffectEngine.onTick(plugin, getKey(), player, level);
    }
}
