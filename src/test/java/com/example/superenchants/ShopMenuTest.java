/*
 * Drives the shop menu through host clicks. A first click on a slot arms an 8-second confirmation,
 * and a second click on the same slot pays and hands over the enchant book. Payment comes from
 * Vault when it is hooked and otherwise from XP levels if the fallback allows it. With a full
 * inventory the book is dropped in the world. The tests read the bought book from inventory slot
 * 0, which a fresh player leaves free.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import com.example.standin.host.StandInServer;
import com.example.superenchants.model.EnchantBookData;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ShopMenuTest extends PluginTest {

    /**
     * The book sold at slot 1 in the default listing, priced at 500 in these tests.
     */
    private static final EnchantBookData AUTO_HEAL_I = new EnchantBookData("auto_heal", 1);

    /**
     * Opens the shop for an op with the given XP levels.
     */
    private Player shopper(int levels) {
        Player player = op("Steve");
        player.setLevel(levels);
        host.dispatch(player, "senchant shop");
        return player;
    }

    private void clickTwice(Player player, int slot) {
        host.click(player, slot);
        host.click(player, slot);
    }

    /**
     * Null when slot 0 holds no enchant book.
     */
    private EnchantBookData bought(Player player) {
        return plugin.getEnchantManager().readEnchantBook(player.getInventory().getItem(0));
    }

    private Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void secondClickBuysBookForXpLevelsAndNothingLeavesTheMenu() {
        enable();
        Player player = shopper(600);
        // The first click is cancelled, pays nothing and only sends the confirmation message.
        assertTrue(host.click(player, 1).isCancelled());
        assertEquals(600, player.getLevel());
        assertNull(bought(player));
        assertTrue(told(player, "Click again within 8s to confirm buying auto_heal for 500."));

        assertTrue(host.click(player, 1).isCancelled());
        // 600 - 500 leaves 100 levels.
        assertEquals(100, player.getLevel());
        assertEquals(AUTO_HEAL_I, bought(player));
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        // The shop keeps its display book; the bought book is a separate item.
        assertEquals(Material.ENCHANTED_BOOK, top(player).getItem(1).getType());
        assertTrue(host.click(player, 54).isCancelled());
    }

    @Test
    void aBookBoughtWithAFullInventoryIsDroppedAtThePlayersFeet() {
        enable();
        Player player = shopper(600);
        // Slots 0 to 35 are the player's main inventory, so no slot is left for the book.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        clickTwice(player, 1);
        assertEquals(100, player.getLevel());
        // The book must exist as a dropped Item entity in the world.
        assertTrue(host.world().getEntities().stream().anyMatch(entity -> entity instanceof Item item
                && AUTO_HEAL_I.equals(plugin.getEnchantManager().readEnchantBook(item.getItemStack()))));
    }

    @Test
    void vaultBalancePaysInsteadOfLevels() {
        // Vault is enabled before the plug-in, so the plug-in can hook the economy while starting.
        Economy economy = host.enableVault();
        enable();
        economy.setBalance(StandInServer.offlineId("Steve"), 1000);
        Player player = shopper(600);
        clickTwice(player, 1);
        // The 500 is paid from the balance, 1000 - 500, and the levels are untouched.
        assertEquals(500, economy.getBalance(player.getUniqueId()));
        assertEquals(600, player.getLevel());
        assertEquals(AUTO_HEAL_I, bought(player));
    }

    @Test
    void lowVaultBalanceIsRefusedWithoutFallingBackToLevels() {
        Economy economy = host.enableVault();
        enable();
        economy.setBalance(StandInServer.offlineId("Steve"), 499);
        Player player = shopper(600);
        // 499 is one short of the 500 price.
        clickTwice(player, 1);
        assertTrue(told(player, "Not enough currency."));
        assertEquals(499, economy.getBalance(player.getUniqueId()));
        // The 600 levels would cover the price, yet none are taken once Vault is hooked.
        assertEquals(600, player.getLevel());
        assertNull(bought(player));
    }

    @Test
    void enableVaultFalseLeavesVaultUnhooked() throws Exception {
        Economy economy = host.enableVault();
        // Vault is running, but this setting keeps the plug-in from hooking it, so levels pay: 500
        // - 500 = 0.
        setConfig("enableVault", false);
        enable();
        economy.setBalance(StandInServer.offlineId("Steve"), 1000);
        Player player = shopper(500);
        clickTwice(player, 1);
        assertEquals(0, player.getLevel());
        assertEquals(1000, economy.getBalance(player.getUniqueId()));
    }

    @Test
    void levelsArePaidOnlyWhenEnoughAndFallbackAllowed() {
        enable();
        Player player = shopper(499);
        clickTwice(player, 1);
        assertTrue(told(player, "Not enough currency."));
        assertEquals(499, player.getLevel());

        // Set on the live config with no reload, so it applies to the next purchase. Without Vault
        // and without the fallback, nothing can pay.
        plugin.getConfig().set("shop.fallbackXpLevelCurrency", false);
        player.setLevel(1000);
        clickTwice(player, 1);
        assertEquals(1000, player.getLevel());
        assertNull(bought(player));
    }

    @Test
    void clickOnAnotherEnchantRestartsTheConfirmation() {
        enable();
        Player player = shopper(1000);
        // Arms slot 0. The next click on slot 1 arms auto_heal instead of buying, and only the
        // third click buys.
        host.click(player, 0);
        host.click(player, 1);
        assertEquals(1000, player.getLevel());
        host.click(player, 1);
        assertEquals(AUTO_HEAL_I, bought(player));
    }

    @Test
    void pagesListOnlyEnabledEnchantsWithPreviousNextAndClose() throws Exception {
        YamlConfiguration enchants = new YamlConfiguration();
        enchants.set("enchants.aquatic.enabled", false);
        enchants.save(new File(dataFolder(), "enchants.yml"));
        enable();
        Player player = shopper(0);
        assertTrue(top(player).getItem(0).getItemMeta().getDisplayName().endsWith("Auto-Heal I"));
        // Page one has no previous-page button, and slot 49 holds the barrier.
        assertNull(top(player).getItem(45));
        assertEquals(Material.BARRIER, top(player).getItem(49).getType());

        // Page two fills slots 0 to 3: 45 + 4 = 49 enchants.
        host.click(player, 53);
        Inventory second = top(player);
        assertNotNull(second.getItem(3));
        assertNull(second.getItem(4));
        assertNull(second.getItem(53));
        host.click(player, 45);
        assertTrue(top(player).getItem(0).getItemMeta().getDisplayName().endsWith("Auto-Heal I"));
        // The barrier at slot 49 closes the menu.
        host.click(player, 49);
        assertNull(player.getOpenInventory());
    }
}
