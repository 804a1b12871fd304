/*
 * Sells level-one enchant books from a paged 54-slot shop that lists only enabled enchants, sorted
 * by display name. Each shop item stores its enchant key and price in its persistent data
 * container. handleClick reads the key back from the clicked item, checks the registry again, and
 * requires two clicks on the same enchant within eight seconds before it charges anything. Pending
 * confirmations are kept per player in a map, and clearPending removes one player's entry. Payment
 * uses the economy bridge when it is enabled and allowed by config; otherwise it uses XP levels if
 * that fallback is on.
 */
package com.example.superenchants.gui;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EconomyBridge;
import com.example.superenchants.manager.EnchantManager;
import com.example.superenchants.manager.EnchantRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class TradeGUI {

    private static final int PAGE_SIZE = 45;
    private static final String TITLE_PREFIX = ChatColor.DARK_GREEN + "SuperEnchants Shop ";

    private final SuperEnchants plugin;
    private final EnchantRegistry registry;
    private final EnchantManager enchantManager;
    private final EconomyBridge economy;
    /**
     * Both keys are namespaced to the plugin. At click time only the enchant key is read back, and
     * the price is recomputed from config.
     */
    private final NamespacedKey shopEnchantKey;
    private final NamespacedKey shopPriceKey;
    /**
     * Holds at most one pending purchase per player. An entry is replaced on each new first click
     * and removed on confirmation or by clearPending.
     */
    private final Map<UUID, PendingPurchase> pendingPurchase = new HashMap<>();

    public TradeGUI(SuperEnchants plugin, EnchantRegistry registry, EnchantManager enchantManager, EconomyBridge economy) {
        this.plugin = plugin;
        this.registry = registry;
        this.enchantManager = enchantManager;
        this.economy = economy;
        this.shopEnchantKey = new NamespacedKey(plugin, "shop_enchant");
        this.shopPriceKey = new NamespacedKey(plugin, "shop_price");
    }

    public void open(Player player, int page) {
        if (player == null) {
            return;
        }
        List<CustomEnchant> all = new ArrayList<>(registry.getAll());
        // Disabled enchants are left out, so they never get a shop slot or affect the page count.
        all.removeIf(enchant -> !registry.isEnabled(enchant.getKey()));
        all.sort(Comparator.comparing(CustomEnchant::getDisplayName));

        // The page count and clamping work the same way as in the journal: for example, 46
        // enchants give two pages, and an empty list still opens page 0.
        int maxPage = Math.max(0, (int) Math.ceil(all.size() / (double) PAGE_SIZE) - 1);
        page = Math.max(0, Math.min(maxPage, page));
        Inventory inventory = Bukkit.createInventory(new ShopHolder(page), 54, TITLE_PREFIX + (page + 1));
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, all.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            CustomEnchant enchant = all.get(i);
            inventory.setItem(slot++, createShopItem(enchant));
        }

        if (page > 0) {
            inventory.setItem(45, createButton(Material.ARROW, ChatColor.YELLOW + "Previous Page"));
        }
        if (page < maxPage) {
            inventory.setItem(53, createButton(Material.ARROW, ChatColor.YELLOW + "Next Page"));
        }
        inventory.setItem(49, createButton(Material.BARRIER, ChatColor.RED + "Close"));
        player.openInventory(inventory);
    }

    public boolean isShopInventory(Inventory inventory) {
        return inventory != null && inventory.getHolder() instanceof ShopHolder;
    }

    /**
     * Slots 45, 53 and 49 act as page and close controls wherever they are clicked. Any other item
     * counts as a product only if it carries the shop enchant key.
     */
    public void handleClick(Player player, Inventory top, int slot, ItemStack clicked) {
        if (player == null || top == null || !isShopInventory(top)) {
            return;
        }
        ShopHolder holder = (ShopHolder) top.getHolder();
        int page = holder.page();
        if (slot == 45) {
            open(player, page - 1);
            return;
        }
        if (slot == 53) {
            open(player, page + 1);
            return;
        }
        if (slot == 49) {
            player.closeInventory();
            return;
        }
        if (clicked == null || clicked.getType() == Material.AIR) {
            return;
        }
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) {
            return;
        }
        String enchantKey = meta.getPersistentDataContainer().get(shopEnchantKey, PersistentDataType.STRING);
        if (enchantKey == null) {
            return;
        }
        CustomEnchant enchant = registry.getByKey(enchantKey);
        // The enabled flag is checked again because the enchant may have been disabled after this
        // page was opened.
        if (enchant == null || !registry.isEnabled(enchant.getKey())) {
            player.sendMessage(ChatColor.RED + "Enchant not found.");
            return;
        }
        int price = priceFor(enchant);
        // A price of zero or less ends the click without a purchase or a message.
        if (price <= 0) {
            return;
        }

        PendingPurchase pending = pendingPurchase.get(player.getUniqueId());
        long now = System.currentTimeMillis();
        // Example: a first click at t=0 stores the key. A second click on the same enchant at
        // t=5000 goes on to payment, while one at t=9000 is more than 8000 ms later and starts a
        // new prompt. Clicking a different enchant also restarts the prompt.
        if (pending == null || !pending.enchantKey().equalsIgnoreCase(enchantKey) || (now - pending.timestamp()) > 8000L) {
            pendingPurchase.put(player.getUniqueId(), new PendingPurchase(enchantKey, now));
            player.sendMessage(ChatColor.YELLOW + "Click again within 8s to confirm buying " + enchantKey + " for " + price + ".");
            return;
        }

        // The entry is removed before payment, so a failed payment needs two fresh clicks to try
        // again.
        pendingPurchase.remove(player.getUniqueId());
        if (!takePayment(player, price)) {
            player.sendMessage(ChatColor.RED + "Not enough currency.");
            return;
        }
        ItemStack book = enchantManager.createEnchantBook(enchant, 1);
        // What does not fit is dropped at the player's feet.
        for (ItemStack leftover : player.getInventory().addItem(book).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        plugin.discoverFromItem(player, book, true);
        player.sendMessage(ChatColor.GREEN + "Purchased " + enchant.getDisplayName() + " I.");
    }

    private ItemStack createShopItem(CustomEnchant enchant) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        int price = priceFor(enchant);
        meta.setDisplayName(enchant.getRarity().getColor() + enchant.getDisplayName() + " I");
        meta.setLore(List.of(
                ChatColor.GRAY + enchant.getDescription(),
                ChatColor.DARK_GRAY + "Rarity: " + enchant.getRarity().name(),
                ChatColor.DARK_GRAY + "Max Level: " + enchant.getMaxLevel(),
                ChatColor.GOLD + "Price: " + price,
                ChatColor.YELLOW + "Click twice to buy"
        ));
        meta.getPersistentDataContainer().set(shopEnchantKey, PersistentDataType.STRING, enchant.getKey());
        meta.getPersistentDataContainer().set(shopPriceKey, PersistentDataType.INTEGER, price);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Reads shop.prices. followed by the rarity's enum name, and falls back to that rarity's base
     * price when the key is absent.
     */
    private int priceFor(CustomEnchant enchant) {
        return plugin.getConfig().getInt("shop.prices." + enchant.getRarity().name(), enchant.getRarity().getBasePrice());
    }

    private ItemStack createButton(Material material, String name) {
        ItemStack stack = new ItemStack(material);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /**
     * If the economy is used, the player must have the balance and the withdraw call's result
     * decides the outcome. Otherwise XP levels are spent, for example 30 levels minus a price of
     * 25 leaves 5. If the economy is unavailable and the XP fallback is off, every payment fails.
     */
    private boolean takePayment(Player player, int price) {
        if (price <= 0) {
            return true;
        }
        boolean useVault = plugin.getConfig().getBoolean("shop.useVaultIfAvailable", true);
        if (useVault && economy.isEnabled()) {
            if (!economy.hasBalance(player, price)) {
                return false;
            }
            return economy.withdraw(player, price);
        }
        boolean fallbackLevels = plugin.getConfig().getBoolean("shop.fallbackXpLevelCurrency", true);
        if (!fallbackLevels) {
            return false;
        }
        if (player.getLevel() < price) {
            return false;
        }
        player.setLevel(player.getLevel() - price);
        return true;
    }

    /**
     * Carries the zero-based page shown, so navigation clicks can open the page next to it.
     */
    public record ShopHolder(int page) implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    /**
     * Records which enchant was first clicked and when, in milliseconds, for the eight-second
     * confirmation window.
     */
    private record PendingPurchase(String enchantKey, long timestamp) {}

    /**
     * Drops any pending confirmation for the player, so their next click on an item starts a new
     * prompt.
     */
    public void clearPending(UUID playerId) {
        pendingPurchase.remove(playerId);
    }

}
