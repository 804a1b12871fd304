package com.example.superenchants.effect;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EnchantManager;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs the onTick hook of every enabled armor enchant worn by an online player, once a second.
 */
public class PassiveEffectTask {

    private final SuperEnchants plugin;
    private int taskId = -1;

    public PassiveEffectTask(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    public void start() {
        stop();
        // A sync task, 20 ticks apart, so the hooks run on the main server thread.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this::tick, 20L, 20L);
    }

    public void stop() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }

    private void tick() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // An enchant worn on several pieces ticks once, at the highest level worn.
            Map<CustomEnchant, Integer> levels = plugin.getEnchantManager().getHighestArmorEnchantLevels(
                    new EnchantManager.PlayerInventorySnapshot(player.getInventory().getArmorContents()));
            for (Map.Entry<CustomEnchant, Integer> entry : levels.entrySet()) {
                if (!plugin.getRegistry().isEnabled(entry.getKey().getKey())) {
                    continue;
                }
                entry.getKey().onTick(plugin, player, entry.getValue());
            }
        }
    }
}
