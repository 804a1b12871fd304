/*
 * Holds per-player state keyed by UUID in concurrent maps: cooldown expiry times, integer
 * counters, timestamps and the set of discovered enchant keys. Only cooldowns and discoveries are
 * written to cooldowns.yml, under the "cooldowns" and "discoveries" sections; counters and
 * timestamps live in memory only. load rebuilds the two saved maps from the file and also accepts
 * player sections at the top level. Enchant keys are stored lower-cased so lookups ignore case.
 */
package com.example.superenchants.data;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataStore {

    private final JavaPlugin plugin;
    private final File cooldownFile;

    /**
     * Values are absolute expiry times in epoch milliseconds, not durations.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Integer>> counters = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Long>> timestamps = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> discoveries = new ConcurrentHashMap<>();

    public PlayerDataStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.cooldownFile = new File(plugin.getDataFolder(), "cooldowns.yml");
    }

    public void load() {
        try {
            // Cleared before the file check, so a missing file leaves no cooldowns or discoveries.
            // Errors are logged as a warning and do not propagate.
            cooldowns.clear();
            discoveries.clear();
            if (!cooldownFile.exists()) {
                return;
            }
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(cooldownFile);
            loadCooldowns(yaml);
            loadDiscoveries(yaml);
        } catch (Exception ex) {
            plugin.getLogger().warning("Failed loading cooldown data: " + ex.getMessage());
        }
    }

    /**
     * A fresh YAML document is built from memory each time, so a player removed with clearPlayer
     * disappears from the file on the next save. Failures are logged, not thrown.
     */
    public void save() {
        try {
            YamlConfiguration yaml = new YamlConfiguration();
            for (Map.Entry<UUID, Map<String, Long>> entry : cooldowns.entrySet()) {
                String playerId = entry.getKey().toString();
                for (Map.Entry<String, Long> cooldownEntry : entry.getValue().entrySet()) {
                    yaml.set("cooldowns." + playerId + "." + cooldownEntry.getKey(), cooldownEntry.getValue());
                }
            }
            for (Map.Entry<UUID, Set<String>> entry : discoveries.entrySet()) {
                // Empty discovery sets are left out, so the file holds no blank lists.
                if (entry.getValue().isEmpty()) {
                    continue;
                }
                yaml.set("discoveries." + entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            yaml.save(cooldownFile);
        } catch (Exception ex) {
            plugin.getLogger().warning("Failed saving cooldown data: " + ex.getMessage());
        }
    }

    /**
     * True only while the stored expiry is strictly later than now; an unknown player or key has
     * expiry 0 and is never on cooldown.
     */
    public boolean onCooldown(UUID playerId, String key) {
        return getCooldownExpiry(playerId, key) > System.currentTimeMillis();
    }

    /**
     * In milliseconds, clamped to 0 once the cooldown has passed.
     */
    public long getCooldownRemaining(UUID playerId, String key) {
        return Math.max(0L, getCooldownExpiry(playerId, key) - System.currentTimeMillis());
    }

    /**
     * Null or blank keys and non-positive durations are ignored, leaving any existing cooldown
     * untouched.
     */
    public void setCooldown(UUID playerId, String key, long seconds) {
        if (playerId == null || key == null || key.isBlank() || seconds <= 0L) {
            return;
        }
        // With now at 1,000,000 ms and seconds 30, the stored expiry is 1,030,000 ms.
        long expiry = System.currentTimeMillis() + (seconds * 1000L);
        cooldowns.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>()).put(key, expiry);
    }

    /**
     * Returns 0 for null, blank or unknown input, which the callers above treat as already
     * expired.
     */
    public long getCooldownExpiry(UUID playerId, String key) {
        if (playerId == null || key == null || key.isBlank()) {
            return 0L;
        }
        Map<String, Long> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) {
            return 0L;
        }
        return playerCooldowns.getOrDefault(key, 0L);
    }

    /**
     * A missing counter starts at 0, so the first call with step 1 returns 1.
     */
    public int incrementCounter(UUID playerId, String key, int step) {
        Map<String, Integer> playerCounters = counters.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>());
        int value = playerCounters.getOrDefault(key, 0) + step;
        playerCounters.put(key, value);
        return value;
    }

    public int getCounter(UUID playerId, String key) {
        Map<String, Integer> playerCounters = counters.get(playerId);
        if (playerCounters == null) {
            return 0;
        }
        return playerCounters.getOrDefault(key, 0);
    }

    public void setCounter(UUID playerId, String key, int value) {
        counters.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>()).put(key, value);
    }

    public long getTimestamp(UUID playerId, String key) {
        Map<String, Long> playerTimestamps = timestamps.get(playerId);
        if (playerTimestamps == null) {
            return 0L;
        }
        return playerTimestamps.getOrDefault(key, 0L);
    }

    public void setTimestamp(UUID playerId, String key, long value) {
        timestamps.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>()).put(key, value);
    }

    /**
     * Returns true only when the lower-cased key was not already present, so "Fire" after "fire"
     * returns false. Callers use this to count new discoveries.
     */
    public boolean discoverEnchant(UUID playerId, String enchantKey) {
        if (playerId == null || enchantKey == null || enchantKey.isBlank()) {
            return false;
        }
        Set<String> playerDiscoveries = discoveries.computeIfAbsent(playerId, ignored -> ConcurrentHashMap.newKeySet());
        return playerDiscoveries.add(enchantKey.toLowerCase());
    }

    public boolean hasDiscoveredEnchant(UUID playerId, String enchantKey) {
        if (playerId == null || enchantKey == null || enchantKey.isBlank()) {
            return false;
        }
        return discoveries.getOrDefault(playerId, Collections.emptySet()).contains(enchantKey.toLowerCase());
    }

    public Set<String> getDiscoveredEnchants(UUID playerId) {
        if (playerId == null) {
            return Collections.emptySet();
        }
        // Returns a read-only copy, so later discoveries do not show up in a set a caller already
        // holds.
        return Collections.unmodifiableSet(new HashSet<>(discoveries.getOrDefault(playerId, Collections.emptySet())));
    }

    /**
     * Removes the player from all four maps, including the saved ones, which then drop out of the
     * file on the next save.
     */
    public void clearPlayer(UUID playerId) {
        cooldowns.remove(playerId);
        counters.remove(playerId);
        timestamps.remove(playerId);
        discoveries.remove(playerId);
    }

    /**
     * Entries whose key is not a UUID are skipped. In the top-level form below this also skips the
     * "discoveries" section, and players whose section holds no positive values are not added.
     */
    private void loadCooldowns(YamlConfiguration yaml) {
        ConfigurationSection cooldownSection = yaml.getConfigurationSection("cooldowns");
        if (cooldownSection != null) {
            for (String playerId : cooldownSection.getKeys(false)) {
                UUID uuid = parseUuid(playerId);
                if (uuid == null) {
                    continue;
                }
                Map<String, Long> playerCooldowns = readLongSection(cooldownSection.getConfigurationSection(playerId));
                if (!playerCooldowns.isEmpty()) {
                    cooldowns.put(uuid, playerCooldowns);
                }
            }
            return;
        }

        // Without a "cooldowns" section, player sections are read from the top level.
        for (String playerId : yaml.getKeys(false)) {
            UUID uuid = parseUuid(playerId);
            if (uuid == null) {
                continue;
            }
            Map<String, Long> playerCooldowns = readLongSection(yaml.getConfigurationSection(playerId));
            if (!playerCooldowns.isEmpty()) {
                cooldowns.put(uuid, playerCooldowns);
            }
        }
    }

    private void loadDiscoveries(YamlConfiguration yaml) {
        ConfigurationSection discoveriesSection = yaml.getConfigurationSection("discoveries");
        if (discoveriesSection == null) {
            return;
        }
        for (String playerId : discoveriesSection.getKeys(false)) {
            UUID uuid = parseUuid(playerId);
            if (uuid == null) {
                continue;
            }
            Set<String> entries = ConcurrentHashMap.newKeySet();
            // Blank entries are dropped and the rest lower-cased to match discoverEnchant; a
            // player left with no entries is not added.
            for (String entry : yaml.getStringList("discoveries." + playerId)) {
                if (entry == null || entry.isBlank()) {
                    continue;
                }
                entries.add(entry.toLowerCase());
            }
            if (!entries.isEmpty()) {
                discoveries.put(uuid, entries);
            }
        }
    }

    /**
     * Returns a concurrent map so it can be stored directly and later updated by setCooldown.
     * Values that are 0, negative or not numbers (read as 0 by getLong) are dropped.
     */
    private Map<String, Long> readLongSection(ConfigurationSection section) {
        Map<String, Long> values = new ConcurrentHashMap<>();
        if (section == null) {
            return values;
        }
        for (String key : section.getKeys(false)) {
            long value = section.getLong(key, 0L);
            if (value > 0L) {
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * Turns a malformed id into null so the callers above skip that section instead of failing the
     * whole load.
     */
    private UUID parseUuid(String raw) {
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
