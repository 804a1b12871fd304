/*
 * Applies the weapon enchants on a player's main-hand item when that player directly damages a
 * living entity. Levels come from the manager's getEnchants in registry order. Only positive-level
 * WEAPON enchants that the registry marks enabled are kept, and each one gets the live event
 * through onWeaponHit, so it can act on the target or on the damage.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantCategory;

import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class WeaponEnchantListener implements Listener {

    private final SuperEnchants plugin;

    public WeaponEnchantListener(SuperEnchants plugin) { this.plugin = plugin; }

    /**
     * HIGHEST priority runs after most other listeners, and ignoreCancelled skips hits that
     * another listener has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        ItemStack weapon = player.getInventory().getItemInMainHand();
        if (weapon == null || weapon.getType().isAir()) return;

        Map<CustomEnchant, Integer> enchants = plugin.getEnchantManager().getEnchants(weapon);
        for (Map.Entry<CustomEnchant, Integer> entry : enchants.entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            if (level <= 0 || enchant.getCategory() != EnchantCategory.WEAPON) continue;
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) continue;
            enchant.onWeaponHit(plugin, player, target, event, level);
        }
    }
}
