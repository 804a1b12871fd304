/*
 * Holds the built-in custom enchants keyed by lower-cased key. Each enchant gets a namespaced key
 * for item data and an enabled flag read from enchants.yml in the plugin's data folder. The
 * constructor registers first and loads flags second, because loading iterates the registered
 * enchants. Each lookup lower-cases its argument, so keys are case-insensitive. Iteration follows
 * registration order, which also sets the order of the manager's getEnchants and of the rarity
 * lists.
 */
package com.example.superenchants.manager;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.enchant.impl.AquaticEnchant;
import com.example.superenchants.enchant.impl.AutoHealEnchant;
import com.example.superenchants.enchant.impl.BackstabEnchant;
import com.example.superenchants.enchant.impl.BerserkerEnchant;
import com.example.superenchants.enchant.impl.BleedEnchant;
import com.example.superenchants.enchant.impl.ComboMasterEnchant;
import com.example.superenchants.enchant.impl.ConfuseEnchant;
import com.example.superenchants.enchant.impl.CurseOfGreedEnchant;
import com.example.superenchants.enchant.impl.DecapitateEnchant;
import com.example.superenchants.enchant.impl.DodgeEnchant;
import com.example.superenchants.enchant.impl.DragonsBreathEnchant;
import com.example.superenchants.enchant.impl.EfficiencyPlusEnchant;
import com.example.superenchants.enchant.impl.ExecuteEnchant;
import com.example.superenchants.enchant.impl.ExplosiveArrowEnchant;
import com.example.superenchants.enchant.impl.ExplosiveEnchant;
import com.example.superenchants.enchant.impl.ExplosiveMiningEnchant;
import com.example.superenchants.enchant.impl.FortunePlusEnchant;
import com.example.superenchants.enchant.impl.FreezeEnchant;
import com.example.superenchants.enchant.impl.FrozenAuraEnchant;
import com.example.superenchants.enchant.impl.GuardianAngelEnchant;
import com.example.superenchants.enchant.impl.HarvesterEnchant;
import com.example.superenchants.enchant.impl.ImmunityEnchant;
import com.example.superenchants.enchant.impl.LastStandEnchant;
import com.example.superenchants.enchant.impl.LifestealEnchant;
import com.example.superenchants.enchant.impl.LightningArrowEnchant;
import com.example.superenchants.enchant.impl.LightningStrikeEnchant;
import com.example.superenchants.enchant.impl.LightweightEnchant;
import com.example.superenchants.enchant.impl.LumberjackEnchant;
import com.example.superenchants.enchant.impl.MoltenEnchant;
import com.example.superenchants.enchant.impl.MultishotPlusEnchant;
import com.example.superenchants.enchant.impl.NinjaEnchant;
import com.example.superenchants.enchant.impl.PhoenixEnchant;
import com.example.superenchants.enchant.impl.PiercingPlusEnchant;
import com.example.superenchants.enchant.impl.PoisonCloudEnchant;
import com.example.superenchants.enchant.impl.ReinforcedEnchant;
import com.example.superenchants.enchant.impl.ShockwaveEnchant;
import com.example.superenchants.enchant.impl.SilkTouchPlusEnchant;
import com.example.superenchants.enchant.impl.SmeltingEnchant;
import com.example.superenchants.enchant.impl.SoulReaperEnchant;
import com.example.superenchants.enchant.impl.SpringsEnchant;
import com.example.superenchants.enchant.impl.TankEnchant;
import com.example.superenchants.enchant.impl.TelepathyEnchant;
import com.example.superenchants.enchant.impl.TeleportArrowEnchant;
import com.example.superenchants.enchant.impl.ThornsPlusEnchant;
import com.example.superenchants.enchant.impl.ThunderGodEnchant;
import com.example.superenchants.enchant.impl.TreasureHunterEnchant;
import com.example.superenchants.enchant.impl.VampireEnchant;
import com.example.superenchants.enchant.impl.VeinMinerEnchant;
import com.example.superenchants.enchant.impl.VenomousEnchant;
import com.example.superenchants.enchant.impl.WitherStrikeEnchant;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;

public class EnchantRegistry {

    private final SuperEnchants plugin;
    /**
     * All three maps are keyed by the lower-cased enchant key, and LinkedHashMap keeps
     * registration order.
     */
    private final Map<String, CustomEnchant> enchantsByKey = new LinkedHashMap<>();
    private final Map<String, NamespacedKey> namespacedKeys = new LinkedHashMap<>();
    /**
     * Keys missing from this map count as enabled; see isEnabled.
     */
    private final Map<String, Boolean> enabledMap = new LinkedHashMap<>();

    public EnchantRegistry(SuperEnchants plugin) {
        this.plugin = plugin;
        registerDefaults();
        loadEnabledStates();
    }

    /**
     * Registers 50 enchants. A second enchant with the same lower-cased key would replace the
     * first in place, keeping the first's position in the map.
     */
    private void registerDefaults() {
        register(new LightningStrikeEnchant());
        register(new LifestealEnchant());
        register(new ExplosiveEnchant());
        register(new FreezeEnchant());
        register(new PoisonCloudEnchant());
        register(new DecapitateEnchant());
        register(new VampireEnchant());
        register(new ThunderGodEnchant());
        register(new SoulReaperEnchant());
        register(new DragonsBreathEnchant());

        register(new WitherStrikeEnchant());
        register(new BackstabEnchant());
        register(new ExecuteEnchant());
        register(new VenomousEnchant());
        register(new ConfuseEnchant());
        register(new BleedEnchant());

        register(new ShockwaveEnchant());
        register(new ComboMasterEnchant());
        register(new BerserkerEnchant());
        register(new CurseOfGreedEnchant());

        register(new AutoHealEnchant());
        register(new GuardianAngelEnchant());
        register(new MoltenEnchant());
        register(new FrozenAuraEnchant());
        register(new DodgeEnchant());
        register(new ThornsPlusEnchant());
        register(new SpringsEnchant());
        register(new ReinforcedEnchant());
        register(new AquaticEnchant());
        register(new NinjaEnchant());

        register(new TankEnchant());
        register(new PhoenixEnchant());
        register(new ImmunityEnchant());
        register(new LightweightEnchant());

        register(new LastStandEnchant());

        register(new VeinMinerEnchant());
        register(new LumberjackEnchant());
        register(new HarvesterEnchant());
        register(new SmeltingEnchant());
        register(new TelepathyEnchant());
        register(new EfficiencyPlusEnchant());
        register(new FortunePlusEnchant());
        register(new SilkTouchPlusEnchant());

        register(new ExplosiveMiningEnchant());
        register(new TreasureHunterEnchant());

        register(new MultishotPlusEnchant());
        register(new ExplosiveArrowEnchant());
        register(new LightningArrowEnchant());
        register(new TeleportArrowEnchant());
        register(new PiercingPlusEnchant());
    }

    /**
     * Public so the flags can be reloaded at runtime, and clearing first drops stale entries. Each
     * enchant reads enchants.<key>.enabled using the key exactly as getKey returns it, defaulting
     * to true when the path is absent, while the map stores the lower-cased key.
     */
    public void loadEnabledStates() {
        enabledMap.clear();
        File file = new File(plugin.getDataFolder(), "enchants.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (CustomEnchant enchant : getAll()) {
            boolean enabled = yaml.getBoolean("enchants." + enchant.getKey() + ".enabled", true);
            enabledMap.put(enchant.getKey().toLowerCase(Locale.ROOT), enabled);
        }
    }

    private void register(CustomEnchant enchant) {
        // Lower-casing here is what makes getByKey, getNamespacedKey and isEnabled
        // case-insensitive.
        String key = enchant.getKey().toLowerCase(Locale.ROOT);
        enchantsByKey.put(key, enchant);
        // The namespaced key uses the lower-cased key as its path, so levels already stored on
        // items are found only while the enchant keeps this key string.
        namespacedKeys.put(key, new NamespacedKey(plugin, key));
    }

    /**
     * A null key yields null; otherwise any letter case of a registered key matches.
     */
    public CustomEnchant getByKey(String key) {
        if (key == null) return null;
        return enchantsByKey.get(key.toLowerCase(Locale.ROOT));
    }

    /**
     * Unlike getByKey this has no null check, so callers must pass a non-null key; an unregistered
     * key returns null.
     */
    public NamespacedKey getNamespacedKey(String key) {
        return namespacedKeys.get(key.toLowerCase(Locale.ROOT));
    }

    /**
     * A read-only live view: callers cannot change it, and it reflects the map's current contents.
     */
    public Collection<CustomEnchant> getAll() {
        return Collections.unmodifiableCollection(enchantsByKey.values());
    }

    /**
     * Unknown keys default to enabled, but a null key is treated as disabled.
     */
    public boolean isEnabled(String enchantKey) {
        if (enchantKey == null) return false;
        return enabledMap.getOrDefault(enchantKey.toLowerCase(Locale.ROOT), true);
    }

    /**
     * Filters to enabled enchants of the given rarity in registration order;
     * pickRandomEnchantByRarity draws from this list. Each call builds a new list, which is empty
     * when nothing matches.
     */
    public List<CustomEnchant> getByRarity(EnchantRarity rarity) {
        ArrayList<CustomEnchant> list = new ArrayList<>();
        for (CustomEnchant enchant : enchantsByKey.values()) {
            if (enchant.getRarity() != rarity) continue;
            if (!isEnabled(enchant.getKey())) continue;
            list.add(enchant);
        }
        return list;
    }

    /**
     * Works like getByRarity with an extra category filter, for example keeping only enabled
     * WEAPON enchants of the requested rarity.
     */
    public List<CustomEnchant> getByRarityAndCategory(EnchantRarity rarity, EnchantCategory category) {
        ArrayList<CustomEnchant> list = new ArrayList<>();
        for (CustomEnchant enchant : enchantsByKey.values()) {
            if (enchant.getRarity() != rarity) continue;
            if (enchant.getCategory() != category) continue;
            if (!isEnabled(enchant.getKey())) continue;
            list.add(enchant);
        }
        return list;
    }
}
