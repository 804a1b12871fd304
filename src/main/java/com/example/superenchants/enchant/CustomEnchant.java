/*
 * Defines the base type for custom enchants: fixed metadata set once by the constructor, plus one
 * hook per game event that does nothing by default. A subclass overrides only the hooks it reacts
 * to. Each hook receives the plugin, the player tied to the event, the event itself where there is
 * one, and the enchant level.
 */
package com.example.superenchants.enchant;

import com.example.superenchants.SuperEnchants;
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

public abstract class CustomEnchant {

    /**
     * Identifier string that DelegatingEnchant passes to the effect engine to select behaviour, so
     * enchants sharing a key would get identical engine calls.
     */
    private final String key;
    private final String displayName;
    private final EnchantRarity rarity;
    private final EnchantCategory category;
    /**
     * Highest level this enchant declares; the hooks receive a level argument, but nothing in this
     * class checks it against this value.
     */
    private final int maxLevel;
    private final String description;

    protected CustomEnchant(
            String key,
            String displayName,
            EnchantRarity rarity,
            EnchantCategory category,
            int maxLevel,
            String description
    ) {
        this.key = key;
        this.displayName = displayName;
        this.rarity = rarity;
        this.category = category;
        this.maxLevel = maxLevel;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public EnchantRarity getRarity() {
        return rarity;
    }

    public EnchantCategory getCategory() {
        return category;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Empty default, so enchants that do not react to melee hits need no override.
     */
    public void onWeaponHit(SuperEnchants plugin, Player attacker, LivingEntity target, EntityDamageByEntityEvent event, int level) {
    }

    public void onArmorDamaged(SuperEnchants plugin, Player wearer, Entity damager, EntityDamageEvent event, int level) {
    }

    public void onBlockBreak(SuperEnchants plugin, Player player, BlockBreakEvent event, int level) {
    }

    public void onBowShoot(SuperEnchants plugin, Player shooter, Arrow arrow, EntityShootBowEvent event, int level) {
    }

    public void onProjectileHit(SuperEnchants plugin, Player shooter, ProjectileHitEvent event, int level) {
    }

    public void onPlayerInteract(SuperEnchants plugin, Player player, PlayerInteractEvent event, ItemStack item, int level) {
    }

    public void onEntityKilled(SuperEnchants plugin, Player killer, EntityDeathEvent event, int level) {
    }

    public void onEnchantTable(SuperEnchants plugin, Player player, EnchantItemEvent event, int level) {
    }

    /**
     * The only hook with no event argument; it receives just the plugin, the player and the level.
     */
    public void onTick(SuperEnchants plugin, Player player, int level) {
    }
}
