/*
 * Reaches the Vault economy service through reflection, so this class compiles without Vault on
 * the classpath. setup must succeed first: it stores the provider and the has and withdrawPlayer
 * methods, which hasBalance and withdraw later invoke. Until then both of those return false. Each
 * failure, whether a missing plugin or a thrown exception, becomes false instead of propagating.
 */
package com.example.superenchants.manager;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class EconomyBridge {

    private final JavaPlugin plugin;
    private Object vaultEconomy;
    private Method hasMethod;
    private Method withdrawMethod;

    public EconomyBridge(JavaPlugin plugin) { this.plugin = plugin; }

    /**
     * Returns false when the flag is off, when Vault is absent or disabled, or when no Economy
     * provider is registered; only exceptions are logged.
     */
    public boolean setup(boolean enableVault) {
        if (!enableVault) return false;

        try {
            Plugin vault = Bukkit.getPluginManager().getPlugin("Vault");
            if (vault == null || !vault.isEnabled()) return false;

            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            RegisteredServiceProvider<?> provider = Bukkit.getServicesManager().getRegistration(economyClass);
            if (provider == null) return false;

            vaultEconomy = provider.getProvider();
            hasMethod = economyClass.getMethod("has", OfflinePlayer.class, double.class);
            withdrawMethod = economyClass.getMethod("withdrawPlayer", OfflinePlayer.class, double.class);
            return true;
        } catch (Exception ex) {
            plugin.getLogger().warning("Vault hook failed: " + ex.getMessage());
            return false;
        }
    }

    public boolean hasBalance(Player player, double amount) {
        // A zero amount passes this check and is forwarded to the provider's has method; negative
        // amounts are refused.
        if (player == null || amount < 0) return false;
        if (vaultEconomy == null || hasMethod == null) return false;
        try {
            Object result = hasMethod.invoke(vaultEconomy, player, amount);
            return result instanceof Boolean has && has;
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean withdraw(Player player, double amount) {
        if (player == null || amount <= 0) return false;
        if (vaultEconomy == null || withdrawMethod == null) return false;
        try {
            Object response = withdrawMethod.invoke(vaultEconomy, player, amount);
            // The response type is unknown at compile time, so transactionSuccess is looked up on
            // its runtime class; anything other than a Boolean true counts as failure.
            Method transactionSuccess = response.getClass().getMethod("transactionSuccess");
            Object success = transactionSuccess.invoke(response);
            return success instanceof Boolean succeeded && succeeded;
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean isEnabled() { return vaultEconomy != null; }
}
