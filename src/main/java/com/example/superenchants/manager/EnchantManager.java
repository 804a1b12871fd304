/*
 * Reads and writes custom enchant levels stored as integers in an item's persistent data
 * container, one entry per registered enchant under the registry's namespaced key. Each mutating
 * method sets the edited meta back on the item and then calls updateLore, which rebuilds the
 * tagged lore lines from getEnchants, so the stored data decides what the lore shows. Enchant
 * books carry a key and level under two separate book keys, and applyBookToItem routes them
 * through addEnchant, which enforces per-item limits unless they are bypassed.
 */
package com.example.superenchants.manager;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.model.EnchantBookData;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;
import com.example.superenchants.util.ItemTypeUtil;
import com.example.superenchants.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class EnchantManager {

    private final SuperEnchants plugin;
    private final EnchantRegistry registry;

    private final NamespacedKey bookEnchantKey;
    private final NamespacedKey bookLevelKey;

    public EnchantManager(SuperEnchants plugin, EnchantRegistry registry) {
        this.plugin = plugin;
        this.registry = registry;
        this.bookEnchantKey = new NamespacedKey(plugin, "book_enchant");
        this.bookLevelKey = new NamespacedKey(plugin, "book_level");
    }

    /**
     * Walks every registered enchant, enabled or not, and keeps stored levels above zero, capped
     * at that enchant's max level, so a stored 7 on a max-5 enchant reads as 5. The result keeps
     * registry order, and the empty case returns an immutable map.
     */
    public Map<CustomEnchant, Integer> getEnchants(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return Collections.emptyMap();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return Collections.emptyMap();

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        Map<CustomEnchant, Integer> result = new LinkedHashMap<>();
        for (CustomEnchant enchant : registry.getAll()) {
            NamespacedKey key = registry.getNamespacedKey(enchant.getKey());
            Integer level = pdc.get(key, PersistentDataType.INTEGER);
            if (level != null && level > 0) {
                result.put(enchant, Math.min(level, enchant.getMaxLevel()));
            }
        }
        return result;
    }

    public int getEnchantLevel(ItemStack item, String enchantKey) {
        CustomEnchant enchant = registry.getByKey(enchantKey);
        if (enchant == null) return 0;
        return getEnchantLevel(item, enchant);
    }

    /**
     * Clamps the stored value into 0..max, so a stored -2 reads as 0; a missing key also gives 0,
     * which callers treat as absent.
     */
    public int getEnchantLevel(ItemStack item, CustomEnchant enchant) {
        if (item == null || enchant == null || item.getType() == Material.AIR) return 0;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;

        Integer level = meta.getPersistentDataContainer().get(registry.getNamespacedKey(enchant.getKey()), PersistentDataType.INTEGER);
        return level == null ? 0 : Math.max(0, Math.min(level, enchant.getMaxLevel()));
    }

    public boolean addEnchant(ItemStack item, CustomEnchant enchant, int level, boolean bypassLimits) {
        if (item == null || enchant == null || level <= 0) return false;
        // Without bypass, the enchant must fit the item's category and must not be in the disabled
        // list. A new enchant is refused once the item already holds maxEnchantsPerItem enchants
        // (default 8), but raising the level of an enchant it already has is still allowed.
        if (!bypassLimits) {
            if (!canApplyToItem(enchant, item)) return false;
            int maxPerItem = plugin.getConfig().getInt("enchantLimits.maxEnchantsPerItem", 8);
            if (getEnchants(item).size() >= maxPerItem && getEnchantLevel(item, enchant) <= 0) return false;
        }

        // Only the upper bound is needed because level > 0 was checked above; bypassing limits
        // still caps the level at the max.
        level = Math.min(level, enchant.getMaxLevel());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        meta.getPersistentDataContainer().set(registry.getNamespacedKey(enchant.getKey()), PersistentDataType.INTEGER, level);
        // The meta is a copy, so the write reaches the item only here, and updateLore must come
        // after it so that it reads the new value.
        item.setItemMeta(meta);
        updateLore(item);
        return true;
    }

    public boolean removeEnchant(ItemStack item, String enchantKey) {
        CustomEnchant enchant = registry.getByKey(enchantKey);
        if (enchant == null) return false;
        return removeEnchant(item, enchant);
    }

    public boolean removeEnchant(ItemStack item, CustomEnchant enchant) {
        if (item == null || enchant == null) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        NamespacedKey key = registry.getNamespacedKey(enchant.getKey());
        // Returns false without rewriting the lore when the item never had this enchant.
        if (!meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) return false;
        meta.getPersistentDataContainer().remove(key);
        item.setItemMeta(meta);
        updateLore(item);
        return true;
    }

    public void clearAllCustomEnchants(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Removes only the registered enchant keys; the book keys and any other data stay on the
        // item.
        for (CustomEnchant enchant : registry.getAll()) {
            pdc.remove(registry.getNamespacedKey(enchant.getKey()));
        }
        item.setItemMeta(meta);
        updateLore(item);
    }

    public void updateLore(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        List<String> lore = meta.getLore() == null ? new ArrayList<>() : new ArrayList<>(meta.getLore());
        // Drops each earlier managed line (text starting with "[SE] " once colors are stripped),
        // so repeated calls never duplicate lines; the book marker "[SE BOOK]" does not match this
        // prefix and is kept.
        lore.removeIf(line -> line != null && ChatColor.stripColor(line).startsWith("[SE] "));

        List<Map.Entry<CustomEnchant, Integer>> enchants = new ArrayList<>(getEnchants(item).entrySet());
        // Managed lines are sorted by display name and appended after any other lore, so their
        // order does not depend on registry order.
        enchants.sort(Comparator.comparing(entry -> entry.getKey().getDisplayName()));
        for (Map.Entry<CustomEnchant, Integer> entry : enchants) {
            CustomEnchant enchant = entry.getKey();
            int level = entry.getValue();
            String line = ChatColor.DARK_GRAY + "[SE] "
                    + enchant.getRarity().getColor()
                    + enchant.getDisplayName()
                    + " " + ChatColor.GRAY + TextUtil.roman(level);
            lore.add(line);
        }

        // An empty list clears the lore entirely instead of leaving an empty one.
        meta.setLore(lore.isEmpty() ? null : lore);
        item.setItemMeta(meta);
    }

    public boolean canApplyToItem(CustomEnchant enchant, ItemStack item) {
        if (enchant == null || item == null || item.getType() == Material.AIR) return false;

        // This config list is separate from the registry's enabled flags and is matched against
        // the key case-insensitively; the category switch then delegates to ItemTypeUtil.
        List<String> disabled = plugin.getConfig().getStringList("disabledEnchants");
        if (disabled.stream().anyMatch(s -> s.equalsIgnoreCase(enchant.getKey()))) return false;

        return switch (enchant.getCategory()) {
            case WEAPON -> ItemTypeUtil.isWeapon(item);
            case ARMOR -> ItemTypeUtil.isArmor(item);
            case TOOL -> ItemTypeUtil.isTool(item);
            case BOW -> ItemTypeUtil.isBow(item);
        };
    }

    public ItemStack createEnchantBook(CustomEnchant enchant, int level) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        // A null enchant returns a bare enchanted book with no data, which readEnchantBook later
        // rejects.
        if (meta == null || enchant == null) return item;

        // The level goes through TextUtil.clampInt with bounds 1 and the max level before it is
        // stored and shown in the name.
        level = TextUtil.clampInt(level, 1, enchant.getMaxLevel());
        meta.getPersistentDataContainer().set(bookEnchantKey, PersistentDataType.STRING, enchant.getKey());
        meta.getPersistentDataContainer().set(bookLevelKey, PersistentDataType.INTEGER, level);
        meta.setDisplayName(enchant.getRarity().getColor() + enchant.getDisplayName() + " " + TextUtil.roman(level));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + enchant.getDescription());
        lore.add(ChatColor.DARK_GRAY + "[SE BOOK]");
        meta.setLore(lore);

        item.setItemMeta(meta);
        return item;
    }

    public EnchantBookData readEnchantBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String key = pdc.get(bookEnchantKey, PersistentDataType.STRING);
        Integer level = pdc.get(bookLevelKey, PersistentDataType.INTEGER);
        // Returns null unless both keys are present and the level is positive; the level is
        // returned unclamped, and addEnchant caps it later.
        if (key == null || level == null || level <= 0) return null;
        return new EnchantBookData(key, level);
    }

    public boolean applyBookToItem(ItemStack target, ItemStack book, boolean bypassLimits) {
        EnchantBookData data = readEnchantBook(book);
        if (data == null || target == null || target.getType() == Material.AIR) return false;

        CustomEnchant enchant = registry.getByKey(data.enchantKey());
        if (enchant == null) return false;

        // Worked cases with max 5: item 0 with book 4 gives 4; item 3 with book 1 keeps 3; item 2
        // with book 2 gives 3; item 5 with book 5 stays 5. The book itself is not consumed here.
        int existing = getEnchantLevel(target, enchant);
        int desired = Math.max(existing, data.level());
        // A book of the same level as the item's enchant raises it by one level
        if (existing > 0 && existing == data.level() && existing < enchant.getMaxLevel()) {
            desired = existing + 1;
        }
        return addEnchant(target, enchant, desired, bypassLimits);
    }

    /**
     * Merges all worn pieces into one map that keeps the highest level of each ARMOR enchant, so a
     * helmet at 2 and boots at 3 give 3. Null or air slots are skipped, a null snapshot gives an
     * empty map, and enabled flags are not checked.
     */
    public Map<CustomEnchant, Integer> getHighestArmorEnchantLevels(PlayerInventorySnapshot snapshot) {
        Map<CustomEnchant, Integer> levels = new HashMap<>();
        if (snapshot == null) return levels;

        for (ItemStack piece : snapshot.armor()) {
            if (piece == null || piece.getType() == Material.AIR) continue;
            for (Map.Entry<CustomEnchant, Integer> entry : getEnchants(piece).entrySet()) {
                CustomEnchant enchant = entry.getKey();
                if (enchant.getCategory() != EnchantCategory.ARMOR) continue;
                levels.merge(enchant, entry.getValue(), Math::max);
            }
        }

        return levels;
    }

    /**
     * Picks uniformly among the enabled enchants of that rarity, or returns null when there are
     * none.
     */
    public CustomEnchant pickRandomEnchantByRarity(EnchantRarity rarity) {
        List<CustomEnchant> options = registry.getByRarity(rarity);
        if (options.isEmpty()) return null;
        return options.get(ThreadLocalRandom.current().nextInt(options.size()));
    }

    public record PlayerInventorySnapshot(ItemStack[] armor) { }
}
