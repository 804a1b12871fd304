/*
 * Starts the plug-in from a fresh or prepared data folder and checks start-up, reload and the
 * player data store. Start-up must copy enchants.yml, register 50 enchants and run repeating
 * tasks, and it must disable itself when the folder is unusable. Cooldowns and discoveries are
 * saved to and loaded from cooldowns.yml. captureLog has to run before enable so that start-up
 * messages are caught.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import com.example.standin.host.StandInServer;
import com.example.superenchants.data.PlayerDataStore;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class StartAndDataTest extends PluginTest {

    /**
     * Holds each log record as its level name, a space and its raw message, in arrival order.
     */
    private final List<String> log = new ArrayList<>();

    private void captureLog() {
        host.server().getLogger().addHandler(new Handler() {
            public void publish(LogRecord r) { log.add(r.getLevel() + " " + r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
    }

    private File file(String name) {
        return new File(dataFolder(), name);
    }

    @Test
    void startCopiesEnchantsRegistersEverythingAndRunsTasks() throws Exception {
        // One minute of auto-save is 60 × 20 = 1200 ticks.
        setConfig("cooldowns.autoSaveMinutes", 1);
        captureLog();
        enable();
        assertTrue(plugin.isEnabled());
        assertTrue(log.contains("INFO [SuperEnchants] SuperEnchants enabled with 50 registered custom enchants."));
        assertEquals(50, plugin.getRegistry().getAll().size());
        try (InputStream defaults = getClass().getResourceAsStream("/enchants.yml")) {
            // The copied file must match the bundled resource byte for byte.
            assertArrayEquals(defaults.readAllBytes(), Files.readAllBytes(file("enchants.yml").toPath()));
        }
        host.dispatch(host.console(), "senchant list");
        assertTrue(host.console().getMessages().get(0).contains("Available enchants:"));

        Player steve = op("Steve");
        steve.getInventory().setHelmet(enchanted(Material.DIAMOND_HELMET, "last_stand", 1));
        // With the last_stand helmet at 2 health, absorption is expected within 20 ticks.
        steve.setHealth(2);
        // Giving vampire records a discovery, which the saved file later contains.
        host.dispatch(host.console(), "senchant give Steve vampire 1");
        host.tick(20);
        assertTrue(steve.hasPotionEffect(PotionEffectType.ABSORPTION));
        // 20 + 1179 = 1199 ticks, still before the first save; the next tick makes 1200 and the
        // save writes cooldowns.yml.
        host.tick(1179);
        assertFalse(file("cooldowns.yml").exists());
        host.tick(1);
        assertTrue(Files.readString(file("cooldowns.yml").toPath()).contains("vampire"));
    }

    @Test
    void unusableDataFolderLogsErrorAndDisables() throws Exception {
        File data = dataFolder();
        // startServer's setConfig created the folder and config.yml. Both are removed so that a
        // plain file can take the folder's path.
        file("config.yml").delete();
        data.delete();
        Files.writeString(data.toPath(), "not a folder");
        captureLog();
        enable();
        assertFalse(plugin.isEnabled());
        assertTrue(log.contains("SEVERE [SuperEnchants] Failed to enable SuperEnchants."));
    }

    @Test
    void existingEnchantsFileIsKeptAndItsFlagsReadIgnoringKeyCase() throws Exception {
        // Written before enable into the folder startServer created; the file names only
        // lifesteal.
        String own = "enchants:\n  lifesteal:\n    enabled: false\n";
        Files.writeString(file("enchants.yml").toPath(), own);
        enable();
        assertEquals(own, Files.readString(file("enchants.yml").toPath()));
        // The key lookup ignores case, and bleed, which the file does not name, stays enabled.
        assertFalse(plugin.getRegistry().isEnabled("LifeSteal"));
        assertTrue(plugin.getRegistry().isEnabled("bleed"));
    }

    @Test
    void cooldownsAndDiscoveriesSurviveARestart() {
        enable();
        Player steve = host.join("Steve");
        steve.getInventory().setChestplate(enchanted(Material.DIAMOND_CHESTPLATE, "phoenix", 1));
        LivingEntity zombie = new LivingEntity("Zombie", steve.getLocation());
        // The phoenix chestplate cancels the 100 damage, which starts the phoenix_revive cooldown.
        assertTrue(host.attack(zombie, steve, 100).isCancelled());
        host.dispatch(host.console(), "senchant give Steve vampire 1");
        UUID id = steve.getUniqueId();
        long expiry = plugin.getDataStore().getCooldownExpiry(id, "phoenix_revive");

        host.stop();
        // A new host on the same folder, so only what the first run saved can carry over.
        host = StandInServer.start(folder.toFile());
        enable();
        host.join("Steve");
        assertEquals(expiry, plugin.getDataStore().getCooldownExpiry(id, "phoenix_revive"));
        assertTrue(plugin.getDataStore().hasDiscoveredEnchant(id, "vampire"));
    }

    @Test
    void loadSkipsBadUuidsAndFallsBackToTopLevelPlayerSections() throws Exception {
        enable();
        PlayerDataStore store = plugin.getDataStore();
        UUID id = StandInServer.offlineId("Steve");
        // Ten minutes ahead in milliseconds, so the cooldowns are still running when checked.
        long later = System.currentTimeMillis() + 600_000;
        Files.writeString(file("cooldowns.yml").toPath(), "cooldowns:\n  bad-id: {a: " + later + "}\n  " + id
                + ": {a: " + later + "}\ndiscoveries:\n  bad-id: [bleed]\n  " + id + ": [Bleed]\n");
        // The bad-id entries are skipped, and "Bleed" is found as "bleed".
        store.load();
        assertTrue(store.onCooldown(id, "a"));
        assertTrue(store.hasDiscoveredEnchant(id, "bleed"));

        // There is no cooldowns or discoveries section, so players are read from the top level; b:
        // 5 is long past.
        Files.writeString(file("cooldowns.yml").toPath(), "bad-id: {b: 5}\n" + id + ": {b: " + later + "}\n");
        store.load();
        assertTrue(store.onCooldown(id, "b"));
        // a, loaded before, is gone, so load replaces earlier data instead of merging with it.
        assertFalse(store.onCooldown(id, "a"));
    }

    @Test
    void reloadDisablesAnEnchantInListAndEffects() throws Exception {
        enable();
        Player steve = op("Steve");
        steve.getInventory().setItemInMainHand(enchanted(Material.DIAMOND_SWORD, "lifesteal", 5));
        steve.setHealth(10);
        host.attack(steve, new LivingEntity("Zombie", steve.getLocation()), 4);
        // A hit for 4 with lifesteal 5 takes health from 10 to 11.
        assertEquals(11, steve.getHealth());

        Files.writeString(file("enchants.yml").toPath(), "enchants:\n  lifesteal:\n    enabled: false\n");
        host.dispatch(host.console(), "senchant reload");
        host.dispatch(host.console(), "senchant list");
        String said = ChatColor.stripColor(String.join("\n", host.console().getMessages()));
        assertTrue(said.contains("SuperEnchants reloaded."));
        // Colours are stripped before the checks. Lifesteal is gone from the list, while bleed
        // stays with max level 5.
        assertFalse(said.contains("lifesteal"));
        assertTrue(said.contains("bleed (max 5)"));
        host.attack(steve, new LivingEntity("Zombie", steve.getLocation()), 4);
        // Health stays at 11, so the reloaded setting also stops the effect.
        assertEquals(11, steve.getHealth());
    }
}
