/*
 * Fires onBlockBreak for each enabled TOOL enchant on the main-hand item when a player breaks a
 * block. At HIGHEST priority with ignoreCancelled, it runs after the lower priorities and is
 * skipped when one of them has cancelled the break, so enchants only act on breaks that are still
 * uncancelled at that point.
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
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ToolEnchantListener implements Listener {

    private final SuperEnchants plugin;

    public ToolEnchantListener(SuperEnchants plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        // Breaking by hand leaves an air stack, which ends here before any enchant lookup.
        if (tool == null || tool.getType().isAir()) return;

        for (Map.Entry<CustomEnchant, Integer> entry : plugin.getEnchantManager().getEnchants(tool).entrySet()) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            // Only TOOL-category enchants fire when a block is broken.
            if (level <= 0 || enchant.getCategory() != EnchantCategory.TOOL) continue;
            // A disabled enchant stays on the item but does nothing.
            if (!plugin.getRegistry().isEnabled(enchant.getKey())) continue;
            enchant.onBlockBreak(plugin, player, event, level);
        }
    }
}
