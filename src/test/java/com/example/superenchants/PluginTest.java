package com.example.superenchants;

import com.example.standin.host.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in as a server does (plugin.yml, onEnable) on the stand-in host, in a fresh
 * folder for each test. The update check is pointed at this machine, where nothing answers.
 */
public abstract class PluginTest {

    @TempDir
    protected Path folder;
    protected StandInServer host;
    protected SuperEnchants plugin;

    @BeforeEach
    void startServer() throws IOException {
        host = StandInServer.start(folder.toFile());
        setConfig("updateChecker.apiBaseUrl", "http://127.0.0.1:1");
    }

    @AfterEach
    void stopServer() {
        host.stop();
    }

    /** Writes a setting into the data folder's config.yml before the plug-in starts. */
    protected void setConfig(String path, Object value) throws IOException {
        File file = new File(dataFolder(), "config.yml");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(defaults, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set(path, value);
        yaml.save(file);
    }

    protected SuperEnchants enable() {
        plugin = (SuperEnchants) host.loadFromClasspath();
        return plugin;
    }

    protected File dataFolder() {
        return new File(folder.toFile(), "plugins/SuperEnchants");
    }

    protected Player op(String name) {
        return host.join(name, true);
    }

    /** An item carrying the enchant, applied past the limits as a scene would have it. */
    protected ItemStack enchanted(Material material, String key, int level) {
        ItemStack item = new ItemStack(material);
        plugin.getEnchantManager().addEnchant(item, plugin.getRegistry().getByKey(key), level, true);
        return item;
    }

    protected static boolean told(Player player, String text) {
        return player.getMessages().stream().anyMatch(message -> message.contains(text));
    }
}
