/*
 * Hands each death that has a player killer to the WEAPON enchants on that killer's main-hand
 * item, calling onEntityKilled once per enchant with its stored level and the death event.
 * Enchants at level 0 or below, and enchants turned off in the registry, are skipped.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantCategory;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class EntityKillEnchantListener implements Listener {

    private final SuperEnchants plugin;

    public EntityKillEnchantListener(SuperEnchants plugin) { this.plugin = plugin; }

    /**
     * Only deaths with a player killer count. The killer's main-hand weapon decides the enchants.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        ItemStack weapon = killer.getInventory().getItemInMainHand();
        if (weapon == null || weapon.getType().isAir()) return;

        for (Map.Entry<CustomEnchant, Integer> entry : plugin.getEnchantManager().getEnchants(weapon).entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            // Only the enchant's own category is checked, not the item's, so a tool enchant on an
            // axe stays silent on kills.
            if (level <= 0 || enchant.getCategory() != EnchantCategory.WEAPON) continue;
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) continue;
            // The death event itself is passed on, so an enchant can read or change it.
            enchant.onEntityKilled(plugin, killer, event, level);
        }
    }
}
