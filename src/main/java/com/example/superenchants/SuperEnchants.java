/*
 * Starts the plugin, owns every shared service and exposes them through getters. onEnable runs in
 * a fixed order: files and config first, then the player data store, the enchant registry and
 * manager, the economy bridge and the GUIs, and only then the command and listeners that are
 * handed those objects, so none of them sees a null service. Player data is saved on a repeating
 * timer and again on shutdown. reloadPluginData re-reads config and enchant files and restarts the
 * update checker and autosave timer. discoverFromItem and handleInventoryDiscovery turn enchants
 * found on items into journal entries in the data store.
 */
package com.example.superenchants;

import com.example.superenchants.command.SuperEnchantCommand;
import com.example.superenchants.data.PlayerDataStore;
import com.example.superenchants.effect.ParticleHandler;
import com.example.superenchants.effect.PassiveEffectTask;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.gui.CombineSystem;
import com.example.superenchants.gui.DiscoveryJournalGui;
import com.example.superenchants.gui.TradeGUI;
import com.example.superenchants.listener.AnvilListener;
import com.example.superenchants.listener.ArmorEnchantListener;
import com.example.superenchants.listener.BowEnchantListener;
import com.example.superenchants.listener.CombineGuiListener;
import com.example.superenchants.listener.DiscoveryJournalListener;
import com.example.superenchants.listener.EnchantTableListener;
import com.example.superenchants.listener.EntityKillEnchantListener;
import com.example.superenchants.listener.InteractEnchantListener;
import com.example.superenchants.listener.NaturalBookLootListener;
import com.example.superenchants.listener.PlayerConnectionListener;
import com.example.superenchants.listener.PlayerFatalDamageListener;
import com.example.superenchants.listener.ShopGuiListener;
import com.example.superenchants.listener.ToolEnchantListener;
import com.example.superenchants.listener.VillagerTradeListener;
import com.example.superenchants.listener.WeaponEnchantListener;
import com.example.superenchants.manager.EconomyBridge;
import com.example.superenchants.manager.EnchantManager;
import com.example.superenchants.manager.EnchantRegistry;
import com.example.superenchants.model.EnchantBookData;
import com.example.superenchants.update.ModrinthUpdateChecker;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Getters return null until onEnable has reached the matching step, and stay null if enabling
 * failed before it.
 */
public class SuperEnchants extends JavaPlugin {

    private EnchantRegistry registry;
    private EnchantManager enchantManager;
    private PlayerDataStore dataStore;
    private ParticleHandler particleHandler;
    private EconomyBridge economyBridge;
    private CombineSystem combineSystem;
    private TradeGUI tradeGUI;
    private DiscoveryJournalGui discoveryJournalGui;
    private PassiveEffectTask passiveEffectTask;
    private ModrinthUpdateChecker updateChecker;

    /**
     * Both are replaced on every loadEnchantsConfig call, so the config object changes on each
     * reload.
     */
    private File enchantsFile;
    private FileConfiguration enchantsConfig;

    /**
     * Minus one means no autosave task is scheduled; any other value is the scheduler id to cancel
     * before scheduling again.
     */
    private int autoSaveTaskId = -1;

    @Override
    public void onEnable() {
        // Any exception from the steps below is logged and the plugin disables itself; the null
        // checks in onDisable let shutdown cope with a partly built state.
        try {
            if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
                getLogger().warning("Could not create data folder.");
            }

            // The enchants file is copied out only when missing, so edits made on disk survive
            // restarts.
            saveDefaultConfig();
            saveResourceIfAbsent("enchants.yml");
            loadEnchantsConfig();

            // Loaded before listeners and timers start, so no event or autosave runs against an
            // empty store and then overwrites the saved file.
            dataStore = new PlayerDataStore(this);
            dataStore.load();

            registry = new EnchantRegistry(this);
            enchantManager = new EnchantManager(this, registry);
            particleHandler = new ParticleHandler(this);
            economyBridge = new EconomyBridge(this);
            // Reads config.yml, which saveDefaultConfig above has made sure exists.
            economyBridge.setup(getConfig().getBoolean("enableVault", true));
            combineSystem = new CombineSystem(this, enchantManager);
            tradeGUI = new TradeGUI(this, registry, enchantManager, economyBridge);
            discoveryJournalGui = new DiscoveryJournalGui(this, registry);
            setupUpdateChecker();

            // Registered after every service it receives is built; registerCommand throws if the
            // command is absent, which the catch below turns into a disabled plugin.
            registerCommand();
            registerListeners();

            passiveEffectTask = new PassiveEffectTask(this);
            passiveEffectTask.start();

            scheduleAutoSave();
            getLogger().info("SuperEnchants enabled with " + registry.getAll().size() + " registered custom enchants.");
        } catch (Exception ex) {
            getLogger().log(Level.SEVERE, "Failed to enable SuperEnchants.", ex);
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        try {
            // Stops periodic work before the final save so no task changes data while it is
            // written.
            if (passiveEffectTask != null) {
                passiveEffectTask.stop();
            }
            if (autoSaveTaskId != -1) {
                Bukkit.getScheduler().cancelTask(autoSaveTaskId);
                autoSaveTaskId = -1;
            }
            stopUpdateChecker();
            // With cooldowns.saveOnDisable set to false, anything changed since the last autosave
            // is dropped.
            if (dataStore != null && getConfig().getBoolean("cooldowns.saveOnDisable", true)) {
                dataStore.save();
            }
        } catch (Exception ex) {
            getLogger().log(Level.SEVERE, "Error while disabling SuperEnchants.", ex);
        }
    }

    /**
     * Player data is not re-read here; only configuration, enchant enabled states, the update
     * checker and the autosave timer.
     */
    public void reloadPluginData() {
        reloadConfig();
        loadEnchantsConfig();
        if (registry != null) {
            registry.loadEnabledStates();
        }
        setupUpdateChecker();
        // The old task is cancelled before a new one is scheduled, so a changed autoSaveMinutes
        // takes effect and two savers never run together.
        if (autoSaveTaskId != -1) {
            Bukkit.getScheduler().cancelTask(autoSaveTaskId);
            autoSaveTaskId = -1;
        }
        scheduleAutoSave();
    }

    private void registerCommand() {
        SuperEnchantCommand command = new SuperEnchantCommand(this, registry, enchantManager, combineSystem, tradeGUI, discoveryJournalGui);
        if (getCommand("senchant") == null) {
            throw new IllegalStateException("Command senchant missing from plugin.yml");
        }
        getCommand("senchant").setExecutor(command);
        getCommand("senchant").setTabCompleter(command);
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new WeaponEnchantListener(this), this);
        pm.registerEvents(new ArmorEnchantListener(this), this);
        pm.registerEvents(new ToolEnchantListener(this), this);
        pm.registerEvents(new BowEnchantListener(this), this);
        pm.registerEvents(new InteractEnchantListener(this), this);
        pm.registerEvents(new EntityKillEnchantListener(this), this);
        pm.registerEvents(new PlayerFatalDamageListener(this), this);
        pm.registerEvents(new AnvilListener(this), this);
        pm.registerEvents(new EnchantTableListener(this), this);
        pm.registerEvents(new VillagerTradeListener(this), this);
        pm.registerEvents(new NaturalBookLootListener(this), this);
        pm.registerEvents(new CombineGuiListener(combineSystem, this), this);
        pm.registerEvents(new ShopGuiListener(tradeGUI), this);
        pm.registerEvents(new DiscoveryJournalListener(discoveryJournalGui), this);
        pm.registerEvents(new PlayerConnectionListener(this), this);
    }

    private void scheduleAutoSave() {
        // Values below one are raised to one minute. Ticks are 20 per second, so the default 5
        // gives 20 × 60 × 5 = 6000 ticks for both the first delay and the period.
        int minutes = Math.max(1, getConfig().getInt("cooldowns.autoSaveMinutes", 5));
        autoSaveTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            if (dataStore != null) {
                dataStore.save();
            }
        }, 20L * 60L * minutes, 20L * 60L * minutes);
    }

    /**
     * saveResource with replace false would log a warning for an existing file, so existence is
     * checked first.
     */
    private void saveResourceIfAbsent(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) {
            saveResource(name, false);
        }
    }

    private void loadEnchantsConfig() {
        enchantsFile = new File(getDataFolder(), "enchants.yml");
        // Bukkit's loadConfiguration returns an empty configuration for a missing or unreadable
        // file rather than throwing.
        enchantsConfig = YamlConfiguration.loadConfiguration(enchantsFile);
    }

    private void setupUpdateChecker() {
        // Always stops any running checker first, so calling this again on reload never leaves two
        // checkers running.
        stopUpdateChecker();
        if (!getConfig().getBoolean("updateChecker.enabled", true)) {
            return;
        }
        String permission = getConfig().getString("updateChecker.notifyPermission", "superenchants.admin");
        // Intervals below 30 are raised: a configured 10 becomes 30 minutes, while the default 360
        // stays as is.
        long intervalMinutes = Math.max(30L, getConfig().getLong("updateChecker.checkIntervalMinutes", 360L));
        String apiBaseUrl = getConfig().getString("updateChecker.apiBaseUrl", "https://api.modrinth.com");
        updateChecker = new ModrinthUpdateChecker(this, apiBaseUrl, "YOUR_MODRINTH_PROJECT_ID", "superenchants-sample", permission, intervalMinutes);
        updateChecker.start();
    }

    private void stopUpdateChecker() {
        if (updateChecker != null) {
            updateChecker.stop();
            updateChecker = null;
        }
    }

    /**
     * Does nothing when the update checker is disabled in config.
     */
    public void handleUpdateJoin(Player player) {
        if (updateChecker != null) {
            updateChecker.handleJoin(player);
        }
    }

    public EnchantRegistry getRegistry() {
        return registry;
    }

    public EnchantManager getEnchantManager() {
        return enchantManager;
    }

    public PlayerDataStore getDataStore() {
        return dataStore;
    }

    public ParticleHandler getParticleHandler() {
        return particleHandler;
    }

    public EconomyBridge getEconomyBridge() {
        return economyBridge;
    }

    public CombineSystem getCombineSystem() {
        return combineSystem;
    }

    public TradeGUI getTradeGUI() {
        return tradeGUI;
    }

    public FileConfiguration getEnchantsConfig() {
        return enchantsConfig;
    }

    public DiscoveryJournalGui getDiscoveryJournalGui() {
        return discoveryJournalGui;
    }

    /**
     * Returns how many enchant keys were new to this player. A stored book key is checked first,
     * then each enchant applied to the item; keys the player already knew, including one that
     * appears both as the book key and as an applied enchant, add nothing. For example, a book for
     * a new key on an item carrying two enchants, one already known, returns 2. Null arguments, or
     * a call before the manager or store exist, return 0.
     */
    public int discoverFromItem(Player player, ItemStack item, boolean notify) {
        if (player == null || item == null || enchantManager == null || dataStore == null) {
            return 0;
        }
        int discovered = 0;

        EnchantBookData bookData = enchantManager.readEnchantBook(item);
        // The registry lookup below may find nothing for the stored key, so the message falls back
        // to the raw key.
        if (bookData != null && dataStore.discoverEnchant(player.getUniqueId(), bookData.enchantKey())) {
            discovered++;
            if (notify) {
                CustomEnchant enchant = registry.getByKey(bookData.enchantKey());
                player.sendMessage("Journal discovered: " + (enchant == null ? bookData.enchantKey() : enchant.getDisplayName()));
            }
        }

        for (Map.Entry<CustomEnchant, Integer> entry : enchantManager.getEnchants(item).entrySet()) {
            if (!dataStore.discoverEnchant(player.getUniqueId(), entry.getKey().getKey())) {
                continue;
            }
            discovered++;
            if (!notify) {
                continue;
            }
            player.sendMessage("Journal discovered: " + entry.getKey().getDisplayName());
        }
        return discovered;
    }

    /**
     * Checks main contents, armor and off hand. An item visited more than once adds nothing the
     * second time, because discoverEnchant only reports true for a key it has just added; empty
     * slots count 0 through the null check in discoverFromItem.
     */
    public int handleInventoryDiscovery(Player player) {
        if (player == null) {
            return 0;
        }
        int discovered = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            discovered += discoverFromItem(player, item, false);
        }
        for (ItemStack item : player.getInventory().getArmorContents()) {
            discovered += discoverFromItem(player, item, false);
        }
        discovered += discoverFromItem(player, player.getInventory().getItemInOffHand(), false);
        return discovered;
    }
}
