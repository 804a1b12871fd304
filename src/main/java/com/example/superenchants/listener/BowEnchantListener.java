/*
 * Ties custom bow enchantments to the arrows they fire. When a player shoots an Arrow, onShoot
 * gathers the bow's enabled BOW-category enchants and runs each one's shoot hook. It then stores
 * the set against the arrow's UUID in a concurrent map. onProjectileHit removes that entry when
 * the arrow lands and runs each stored enchant's hit hook with the level it had at shooting time,
 * so the two handlers share the map and hit effects depend on the shoot step having run first.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantCategory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class BowEnchantListener implements Listener {
    private final SuperEnchants plugin;
    /**
     * Maps an arrow's UUID to the enchants and levels active when it was fired. An entry is added
     * only in onShoot and is removed on the arrow's first hit.
     */
    private final Map<UUID, Map<CustomEnchant, Integer>> projectileEnchants = new ConcurrentHashMap<>();

    public BowEnchantListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent e) {
        if (!(e.getEntity() instanceof Player shooter)) {
            return;
        }
        // Only Arrow projectiles are tracked, so other projectiles fired from a bow get no custom
        // effects.
        if (!(e.getProjectile() instanceof Arrow arrow)) {
            return;
        }

        ItemStack bow = e.getBow();
        if (bow == null || bow.getType().isAir()) {
            return;
        }

        Map<CustomEnchant, Integer> enchants = plugin.getEnchantManager().getEnchants(bow);
        Map<CustomEnchant, Integer> active = new HashMap<>();

        for (Map.Entry<CustomEnchant, Integer> entry : enchants.entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            if (enchant.getCategory() != EnchantCategory.BOW || level <= 0 || !plugin.getRegistry().isEnabled(enchant.getKey())) {
                continue;
            }

            // Each enchant is recorded before its shoot hook runs, and the hit hook later uses
            // this same level even if the bow has changed since.
            active.put(enchant, level);
            enchant.onBowShoot(plugin, shooter, arrow, e, level);
        }

        // Arrows with no qualifying enchant add nothing to the map.
        if (!active.isEmpty()) {
            projectileEnchants.put(arrow.getUniqueId(), active);
        }
    }

    /**
     * This handler lacks ignoreCancelled, so it also runs on cancelled hit events and still
     * removes the stored entry.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onProjectileHit(ProjectileHitEvent e) {
        if (!(e.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!(arrow.getShooter() instanceof Player shooter)) {
            return;
        }

        // remove rather than get makes the hit effects fire once per arrow; a second hit on the
        // same UUID finds nothing.
        Map<CustomEnchant, Integer> enchants = projectileEnchants.remove(arrow.getUniqueId());
        if (enchants == null || enchants.isEmpty()) {
            return;
        }

        for (Map.Entry<CustomEnchant, Integer> entry : enchants.entrySet()) {
            entry.getKey().onProjectileHit(plugin, shooter, e, entry.getValue());
        }
    }
}
