/*
 * Runs the player's custom armor enchantments whenever that player takes damage of any kind.
 * onArmorDamage collects the ARMOR-category enchants from every worn piece into one map and keeps
 * the highest level of each. It then calls each enabled enchant once with that level. The attacker
 * is passed only when the damage came from an entity.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantCategory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only the plugin reference, so each damage event is handled on its own with no state
 * carried between events.
 */
public class ArmorEnchantListener implements Listener {
    private final SuperEnchants plugin;

    public ArmorEnchantListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at HIGHEST priority with ignoreCancelled, so it sees damage that earlier handlers left
     * uncancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onArmorDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player player)) {
            return;
        }

        // Stays null for environmental damage such as falling or fire, so each onArmorDamaged
        // implementation receives null in that case.
        Entity attacker = null;
        if (e instanceof EntityDamageByEntityEvent byEntity) {
            attacker = byEntity.getDamager();
        }

        Map<CustomEnchant, Integer> armorEnchants = new HashMap<>();
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor == null || armor.getType().isAir()) {
                continue;
            }

            for (Map.Entry<CustomEnchant, Integer> entry : plugin.getEnchantManager().getEnchants(armor).entrySet()) {
                if (entry.getKey().getCategory() != EnchantCategory.ARMOR) {
                    continue;
                }
                armorEnchants.merge(entry.getKey(), entry.getValue(), Math::max);
            }
        }

        for (Map.Entry<CustomEnchant, Integer> entry : armorEnchants.entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            // The enabled and positive-level checks run after merging, so a disabled enchant is
            // skipped however many pieces carry it.
            if (!plugin.getRegistry().isEnabled(enchant.getKey()) || level <= 0) {
                continue;
            }
            enchant.onArmorDamaged(plugin, player, attacker, e, level);
        }
    }
}
