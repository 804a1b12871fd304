/*
 * Runs per-player plugin hooks on connect and disconnect: quitting clears that player's pending
 * trade GUI state, and joining runs inventory discovery and then the update-on-join handling, in
 * that order.
 */
package com.example.superenchants.listener;

import com.example.superenchants.SuperEnchants;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {
    private final SuperEnchants plugin;

    public PlayerConnectionListener(SuperEnchants plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.getTradeGUI().clearPending(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        plugin.handleInventoryDiscovery(e.getPlayer());
        plugin.handleUpdateJoin(e.getPlayer());
    }
}
