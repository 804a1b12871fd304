// Stand-in for the Vault plug-in: enabled under the name Vault, it registers the in-memory Economy as a service.
package com.example.standin.vault;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStandIn extends JavaPlugin {
    private final Economy economy = new Economy();

    /** The description the host gives it in place of a plugin.yml. */
    public static PluginDescriptionFile description() {
        return new PluginDescriptionFile("Vault", "1.0.0-standin", VaultStandIn.class.getName());
    }

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this);
        getLogger().info("In-memory economy registered.");
    }

    public Economy getEconomy() {
        return economy;
    }
}
