/*
 * Exercises each /senchant subcommand through the host stub and checks the chat text, the changed
 * items and the XP charged. The run helper dispatches a line and returns the sender's last message
 * with colour codes stripped. The all helper joins every message a player has received, for checks
 * that span several lines. Steve is an operator created after enable() in each test, and held/hold
 * read and set his main hand, which is where add, remove, extract and reroll act.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.manager.EnchantManager;
import com.example.superenchants.model.EnchantBookData;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    private EnchantManager manager;
    private Player steve;

    @BeforeEach
    void start() {
        enable();
        manager = plugin.getEnchantManager();
        steve = op("Steve");
    }

    /**
     * Reads the player's own message list for a player and the console's list otherwise; its last
     * entry is the reply to this line. An empty list makes get throw, so the command must have
     * said something.
     */
    private String run(CommandSender sender, String line) {
        host.dispatch(sender, "senchant " + line);
        List<String> said = sender instanceof Player p ? p.getMessages() : host.console().getMessages();
        return ChatColor.stripColor(said.get(said.size() - 1));
    }

    private String all(Player player) {
        return ChatColor.stripColor(String.join("\n", player.getMessages()));
    }

    private ItemStack held() {
        return steve.getInventory().getItemInMainHand();
    }

    private void hold(ItemStack item) {
        steve.getInventory().setItemInMainHand(item);
    }

    @Test
    void noOrUnknownSubcommandShowsHelp() {
        // The help text ends with the progress usage line, so an empty subcommand and an unknown
        // one both end on it.
        assertEquals("/senchant progress [player]", run(steve, ""));
        assertEquals("/senchant progress [player]", run(steve, "nosuch"));
        assertTrue(all(steve).contains("/senchant add <enchant> <level>"));
    }

    @Test
    void addPutsEnchantOnHeldItemOrRefuses() {
        assertEquals("Hold an item in your main hand.", run(steve, "add lifesteal 3"));
        hold(new ItemStack(Material.DIAMOND_SWORD));
        // Applying writes a single "[SE]" lore line and also sends a journal discovery notice.
        assertEquals("Applied Lifesteal III.", run(steve, "add lifesteal 3"));
        assertEquals(List.of("[SE] Lifesteal III"), held().getItemMeta().getLore().stream().map(ChatColor::stripColor).toList());
        assertTrue(all(steve).contains("Journal discovered: Lifesteal"));
        // dodge is refused on a sword and an unknown key gets its own message, so the item keeps
        // exactly one enchant.
        assertEquals("Cannot apply this enchant to held item.", run(steve, "add dodge 1"));
        assertEquals("Unknown or disabled enchant.", run(steve, "add nosuch 1"));
        assertEquals(1, manager.getEnchants(held()).size());
    }

    @Test
    void addLevelIsClampedAndUnparsableBecomesOne() {
        hold(new ItemStack(Material.DIAMOND_SWORD));
        // lifesteal's maximum is 5, so 9 becomes 5. "abc" falls back to 1, and that lower level
        // replaces the existing 5.
        run(steve, "add lifesteal 9");
        assertEquals(5, manager.getEnchantLevel(held(), "lifesteal"));
        run(steve, "add lifesteal abc");
        assertEquals(1, manager.getEnchantLevel(held(), "lifesteal"));
        run(steve, "add lifesteal 4");
        // 99999999999 does not fit in an int, so it is treated as unparsable and drops the level
        // from 4 to 1.
        run(steve, "add lifesteal 99999999999");
        assertEquals(1, manager.getEnchantLevel(held(), "lifesteal"));
    }

    @Test
    void giveHandsAClampedBookToAnOnlinePlayer() {
        // The console can give. Vampire is capped at 3, so 9 becomes 3, and the book lands in
        // Steve's empty slot 0.
        assertEquals("Gave enchant book to Steve.", run(host.console(), "give Steve vampire 9"));
        assertEquals(new EnchantBookData("vampire", 3), manager.readEnchantBook(steve.getInventory().getItem(0)));
        assertEquals("Player is not online.", run(host.console(), "give Alex vampire 1"));
    }

    @Test
    void removeTakesEnchantOffHeldItemAndRefusesAnAbsentOne() {
        hold(enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        assertEquals("Enchant not found on held item.", run(steve, "remove bleed"));
        assertEquals("Removed enchant from held item.", run(steve, "remove lifesteal"));
        assertEquals(0, manager.getEnchantLevel(held(), "lifesteal"));
        // Removing the only custom enchant leaves the lore null rather than an empty list.
        assertNull(held().getItemMeta().getLore());
    }

    @Test
    void listShowsEnabledEnchantsWithMaxLevel() {
        host.dispatch(host.console(), "senchant list");
        List<String> lines = host.console().getMessages();
        // The console receives 51 lines, one more than the 50 enchants counted in the progress
        // test, and lifesteal is on the third line.
        assertEquals(51, lines.size());
        assertEquals("lifesteal (max 5)", ChatColor.stripColor(lines.get(2)));
    }

    @Test
    void infoDescribesAnEnchant() {
        // The key matches regardless of case. Discovered is false because Steve has not applied
        // lifesteal in this test.
        run(steve, "info LIFESTEAL");
        assertTrue(all(steve).endsWith("Enchant: Lifesteal\nKey: lifesteal\nRarity: RARE\nCategory: WEAPON\nMax Level: 5\n"
                + "Description: Heal based on dealt damage\nEnabled: true\nDiscovered: false"));
        assertEquals("Unknown enchant.", run(steve, "info nosuch"));
    }

    @Test
    void clearStripsCustomEnchantsFromEveryItemOfThePlayer() {
        steve.getInventory().setItem(5, enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        steve.getInventory().setHelmet(enchanted(Material.DIAMOND_HELMET, "dodge", 2));
        assertEquals("Cleared custom enchants from Steve.", run(host.console(), "clear Steve"));
        assertTrue(manager.getEnchants(steve.getInventory().getItem(5)).isEmpty());
        // Armour contents index 3 is the helmet, so worn armour is cleared as well as inventory
        // slots.
        assertTrue(manager.getEnchants(steve.getInventory().getArmorContents()[3]).isEmpty());
    }

    @Test
    void extractTurnsEnchantsIntoBooksForXpLevels() {
        ItemStack sword = enchanted(Material.DIAMOND_SWORD, "lifesteal", 4);
        manager.addEnchant(sword, plugin.getRegistry().getByKey("bleed"), 2, true);
        manager.addEnchant(sword, plugin.getRegistry().getByKey("execute"), 1, true);
        hold(sword);
        steve.setLevel(20);
        // Plain extract takes only the highest-level enchant, lifesteal IV, for 7 levels (20 to
        // 13). The book goes to slot 1 because slot 0 holds the sword.
        assertEquals("Extracted 1 enchant book(s) for 7 XP levels.", run(steve, "extract"));
        assertEquals(13, steve.getLevel());
        assertEquals(new EnchantBookData("lifesteal", 4), manager.readEnchantBook(steve.getInventory().getItem(1)));
        assertEquals(2, manager.getEnchants(held()).size());

        steve.setLevel(8);
        assertEquals("You need 9 XP levels to extract these enchants.", run(steve, "extract all"));
        assertEquals(2, manager.getEnchants(held()).size());
        steve.setLevel(9);
        run(steve, "extract all");
        assertEquals(0, steve.getLevel());
        assertTrue(manager.getEnchants(held()).isEmpty());
        assertEquals(Set.of(new EnchantBookData("bleed", 2), new EnchantBookData("execute", 1)),
                Set.of(manager.readEnchantBook(steve.getInventory().getItem(2)), manager.readEnchantBook(steve.getInventory().getItem(3))));
    }

    /**
     * Puts a lifesteal II book in Steve's main hand as the reroll target.
     */
    private void holdLifestealBook() {
        hold(manager.createEnchantBook(plugin.getRegistry().getByKey("lifesteal"), 2));
    }

    /**
     * Looks up the enchant named by the held book, to see what a reroll produced.
     */
    private CustomEnchant heldBookEnchant() {
        return plugin.getRegistry().getByKey(manager.readEnchantBook(held()).enchantKey());
    }

    @Test
    void rerollAfterConfirmationGivesAnotherBookOfSameRarityAndCategory() {
        holdLifestealBook();
        steve.setLevel(30);
        // The first run only prompts, giving an 8 second window and charging nothing. The second
        // run, in category mode, is taken as the same request as plain reroll. It spends 10 levels
        // (30 to 20) and keeps rarity, category and book level.
        run(steve, "reroll");
        assertTrue(all(steve).contains("Run the command again within 8s to reroll Lifesteal II for 10 XP levels."));
        assertEquals(30, steve.getLevel());
        run(steve, "reroll category");
        CustomEnchant rolled = heldBookEnchant();
        assertNotEquals("lifesteal", rolled.getKey());
        assertEquals(EnchantRarity.RARE, rolled.getRarity());
        assertEquals(EnchantCategory.WEAPON, rolled.getCategory());
        assertEquals(2, manager.readEnchantBook(held()).level());
        assertEquals(20, steve.getLevel());
    }

    @Test
    void rerollPromptRestartsOnMismatchAndAfterTooFewLevels() {
        holdLifestealBook();
        steve.setLevel(5);
        // Switching from category to any restarts the prompt. The confirm with only 5 of the 10
        // levels fails and also resets it. That makes three prompts in all before the last run
        // rerolls and spends all 10 levels.
        run(steve, "reroll category");
        run(steve, "reroll any");
        assertEquals("You need 10 XP levels to reroll this book.", run(steve, "reroll any"));
        assertEquals("lifesteal", manager.readEnchantBook(held()).enchantKey());
        steve.setLevel(10);
        run(steve, "reroll any");
        assertEquals(3, all(steve).split("Run the command again").length - 1);
        run(steve, "reroll any");
        assertEquals(EnchantRarity.RARE, heldBookEnchant().getRarity());
        assertEquals(0, steve.getLevel());
    }

    @Test
    void progressCountsDiscoveriesInAllByRarityAndCategory() {
        hold(new ItemStack(Material.DIAMOND_SWORD));
        run(steve, "add lifesteal 1");
        run(steve, "progress");
        // The expected totals per rarity and per category are counted from the registry, so they
        // follow whatever enchants are registered.
        long rare = plugin.getRegistry().getAll().stream().filter(e -> e.getRarity() == EnchantRarity.RARE).count();
        long weapons = plugin.getRegistry().getAll().stream().filter(e -> e.getCategory() == EnchantCategory.WEAPON).count();
        String said = all(steve);
        // One discovery out of 50 prints as 2.0%. From the console, progress needs a player name.
        assertTrue(said.contains("Steve's progression\nDiscovered: 1/50 (2.0%)"));
        assertTrue(said.contains("- RARE: 1/" + rare + "\n"));
        assertTrue(said.contains("- WEAPON: 1/" + weapons + "\n"));
        assertTrue(said.contains("- ARMOR: 0/"));
        assertEquals("Usage: /senchant progress <player>", run(host.console(), "progress"));
    }

    @Test
    void tabCompletesSubcommandsKeysPlayersModesAndLevels() {
        // An empty argument offers 13 subcommands. Prefix matching ignores case, so RE yields
        // remove, reload and reroll in that order.
        assertEquals(13, host.tabComplete(steve, "senchant ").size());
        assertEquals(List.of("remove", "reload", "reroll"), host.tabComplete(steve, "senchant RE"));
        assertEquals(List.of("lifesteal"), host.tabComplete(steve, "senchant info lifes"));
        // Completion depends on argument position: player names, then enchant keys, then levels 1
        // to 5. The extract and reroll modes are offered, and list takes no argument.
        assertEquals(List.of("Steve"), host.tabComplete(steve, "senchant give "));
        assertEquals(List.of("vampire"), host.tabComplete(steve, "senchant give Steve vam"));
        assertEquals(List.of("1", "2", "3", "4", "5"), host.tabComplete(steve, "senchant give Steve vampire "));
        assertEquals(List.of("1", "2", "3", "4", "5"), host.tabComplete(steve, "senchant add lifesteal "));
        assertEquals(List.of("highest", "all"), host.tabComplete(steve, "senchant extract "));
        assertEquals(List.of("category", "any"), host.tabComplete(steve, "senchant reroll "));
        assertEquals(List.of(), host.tabComplete(steve, "senchant list "));
    }

    @Test
    void adminSubcommandsAreRefusedWithoutThePermission() {
        // Alex joins without operator rights, so every admin line is refused with the missing
        // permission named. The unchanged sword and empty slot 1 show that neither remove nor give
        // took effect.
        Player alex = host.join("Alex");
        alex.getInventory().setItemInMainHand(enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        for (String line : List.of("add bleed 1", "give Alex bleed 1", "remove lifesteal", "reload", "clear Alex", "progress Alex")) {
            assertEquals("Missing permission: superenchants.admin", run(alex, line), line);
        }
        assertEquals(Map.of(plugin.getRegistry().getByKey("lifesteal"), 2), manager.getEnchants(alex.getInventory().getItemInMainHand()));
        assertNull(alex.getInventory().getItem(1));
    }

    @Test
    void playerOnlySubcommandsRefuseTheConsole() {
        // Each of these seven subcommands needs a player as sender.
        for (String line : List.of("add lifesteal 1", "remove lifesteal", "combine", "shop", "extract", "journal", "reroll")) {
            assertEquals("Only players can use this command.", run(host.console(), line), line);
        }
    }
}
