/*
 * Acts as a once-per-cooldown revive. When a player would take lethal damage and any worn armor
 * piece has the phoenix enchant, the damage is cancelled and the player is healed and put out. A
 * per-player cooldown stored in the data store limits how often this can happen.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;

import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerFatalDamageListener implements Listener {
    private final SuperEnchants plugin;

    public PlayerFatalDamageListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFatalDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player player)) {
            return;
        }

        // Uses the final damage after armor and other reductions, so only a hit that would bring
        // health to zero or below counts as fatal.
        if (player.getHealth() - e.getFinalDamage() > 0.0) {
            return;
        }

        int phoenixLevel = 0;
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            phoenixLevel = Math.max(phoenixLevel, plugin.getEnchantManager().getEnchantLevel(armor, "phoenix"));
        }

        if (phoenixLevel <= 0) {
            return;
        }

        // The cooldown is checked before anything changes, so while it is active the lethal damage
        // goes through as normal.
        if (plugin.getDataStore().onCooldown(player.getUniqueId(), "phoenix_revive")) {
            return;
        }

        plugin.getDataStore().setCooldown(player.getUniqueId(), "phoenix_revive", 1800L);
        e.setCancelled(true);
        // Heals to half of max health, with a floor of 1; a player with 20 max health is set to
        // 10.
        player.setHealth(Math.max(1.0, player.getMaxHealth() * 0.5));
        player.setFireTicks(0);
        player.sendMessage(ChatColor.GOLD + "Phoenix activated. You have been revived.");
        plugin.getParticleHandler().spawn(player.getLocation().add(0, 1.0, 0), Particle.FLAME, 50, 0.6, 0.8, 0.6, 0.04);
    }
}
