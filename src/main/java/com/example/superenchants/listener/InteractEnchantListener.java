/*
 * Forwards a player's interaction to the TOOL enchants on the item used, with the event, the stack
 * and each enchant's level. Enchants at level 0 or below and ones turned off in the registry are
 * skipped. With ignoreCancelled, interactions another handler has already cancelled never get
 * here.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantCategory;

import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class InteractEnchantListener implements Listener {

    private final SuperEnchants plugin;

    public InteractEnchantListener(SuperEnchants plugin) { this.plugin = plugin; }

    /**
     * The item used in the interaction is passed on, so the engine works on the same stack.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        // An empty-hand interaction carries no item, so nothing runs.
        if (item == null || item.getType().isAir()) return;

        for (Map.Entry<CustomEnchant, Integer> entry : plugin.getEnchantManager().getEnchants(item).entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            // Weapon, armour and bow enchants on the same item do not react to clicks.
            if (level <= 0 || enchant.getCategory() != EnchantCategory.TOOL) continue;
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) continue;
            enchant.onPlayerInteract(plugin, event.getPlayer(), event, item, level);
        }
    }
}
