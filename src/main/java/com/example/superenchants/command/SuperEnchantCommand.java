/*
 * Runs the /senchant command and its tab completion. onCommand lowercases the first argument and
 * sends it to one handler per subcommand. Each handler checks permission, sender type, config
 * switches and arguments before it touches the held item, the registry, the manager or a GUI.
 * Admin-only actions go through requireAdmin, and extract and reroll charge XP levels worked out
 * from config values. Reroll takes two calls: the first stores a PendingReroll under the player's
 * UUID, and only a matching repeat within the window does the reroll.
 */
package com.example.superenchants.command;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.enchant.CustomEnchant;
import com.example.superenchants.gui.CombineSystem;
import com.example.superenchants.gui.DiscoveryJournalGui;
import com.example.superenchants.gui.TradeGUI;
import com.example.superenchants.manager.EnchantManager;
import com.example.superenchants.manager.EnchantRegistry;
import com.example.superenchants.model.EnchantBookData;
import com.example.superenchants.model.EnchantCategory;
import com.example.superenchants.model.EnchantRarity;
import com.example.superenchants.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SuperEnchantCommand implements CommandExecutor, TabCompleter {
    /**
     * Compared with the gap between two System.currentTimeMillis readings in handleReroll. The
     * prompt there spells out "8s" as literal text, so that text does not follow this value.
     */
    private static final long REROLL_CONFIRM_WINDOW_MILLIS = 8_000L;

    private final SuperEnchants plugin;
    private final EnchantRegistry registry;
    private final EnchantManager manager;
    private final CombineSystem combineSystem;
    private final TradeGUI tradeGUI;
    private final DiscoveryJournalGui discoveryJournalGui;
    /**
     * Holds at most one pending request per player UUID. A request that doesn't match replaces it,
     * and a confirmation removes it. An entry whose window has passed stays here until that
     * player's next reroll call.
     */
    private final Map<UUID, PendingReroll> pendingRerolls = new HashMap<>();

    public SuperEnchantCommand(
            SuperEnchants plugin,
            EnchantRegistry registry,
            EnchantManager manager,
            CombineSystem combineSystem,
            TradeGUI tradeGUI,
            DiscoveryJournalGui discoveryJournalGui) {
        this.plugin = plugin;
        this.registry = registry;
        this.manager = manager;
        this.combineSystem = combineSystem;
        this.tradeGUI = tradeGUI;
        this.discoveryJournalGui = discoveryJournalGui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Locale.ROOT keeps the lowercasing the same whatever the server's default locale is, so
        // "ADD" always matches "add".
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "add" -> handleAdd(sender, args);
            case "give" -> handleGive(sender, args);
            case "remove" -> handleRemove(sender, args);
            case "list" -> handleList(sender);
            case "info" -> handleInfo(sender, args);
            case "reload" -> handleReload(sender);
            case "clear" -> handleClear(sender, args);
            case "combine" -> handleCombine(sender);
            case "shop" -> handleShop(sender);
            case "extract" -> handleExtract(sender, args);
            case "journal" -> handleJournal(sender);
            case "progress" -> handleProgress(sender, args);
            case "reroll" -> handleReroll(sender, args);
            default -> sendHelp(sender);
        }
        return true;
    }

    private void handleAdd(CommandSender sender, String[] args) {
        // requireAdmin has already told the sender what is missing, so the handler just returns.
        if (!requireAdmin(sender)) return;
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant add <enchant> <level>");
            return;
        }

        CustomEnchant enchant = registry.getByKey(args[1]);
        // An enchant that exists but is disabled is refused the same way as an unknown key.
        if (enchant == null || !registry.isEnabled(enchant.getKey())) {
            sender.sendMessage(ChatColor.RED + "Unknown or disabled enchant.");
            return;
        }

        // The level is clamped to 1..max and falls back to 1 when it isn't a number. For example,
        // "9" with max 5 gives 5, and "abc" gives 1.
        int level = parseLevel(args[2], 1, enchant.getMaxLevel());
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null || held.getType() == Material.AIR) {
            sender.sendMessage(ChatColor.RED + "Hold an item in your main hand.");
            return;
        }

        // Works on the held stack in place. A false result means the manager would not apply the
        // enchant, and the item is left as it was.
        if (!manager.addEnchant(held, enchant, level, false)) {
            sender.sendMessage(ChatColor.RED + "Cannot apply this enchant to held item.");
            return;
        }
        // Runs only after the enchant was added, so the item passed on already carries it.
        plugin.discoverFromItem(player, held, true);
        sender.sendMessage(ChatColor.GREEN + "Applied " + enchant.getDisplayName() + " " + TextUtil.roman(level) + ".");
    }

    private void handleGive(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) return;
        if (args.length < 4) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant give <player> <enchant> <level>");
            return;
        }

        // getPlayerExact matches the full name only, so a partial name reports the player as
        // offline.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player is not online.");
            return;
        }

        CustomEnchant enchant = registry.getByKey(args[2]);
        if (enchant == null || !registry.isEnabled(enchant.getKey())) {
            sender.sendMessage(ChatColor.RED + "Unknown or disabled enchant.");
            return;
        }

        int level = parseLevel(args[3], 1, enchant.getMaxLevel());
        // The book is made whatever the target is holding, and the target needs no free slot,
        // because leftovers are dropped.
        ItemStack book = manager.createEnchantBook(enchant, level);
        // What does not fit is dropped at the player's feet.
        for (ItemStack leftover : target.getInventory().addItem(book).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), leftover);
        }
        // Discovery is credited to the target who got the book, not to the sender.
        plugin.discoverFromItem(target, book, true);
        sender.sendMessage(ChatColor.GREEN + "Gave enchant book to " + target.getName() + ".");
    }

    private void handleRemove(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) return;
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant remove <enchant>");
            return;
        }

        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null || held.getType() == Material.AIR) {
            sender.sendMessage(ChatColor.RED + "Hold an item in your main hand.");
            return;
        }

        // Uses the String overload with the raw argument, which is not checked against the
        // registry first. An unknown key simply ends in the not-found message.
        if (!manager.removeEnchant(held, args[1])) {
            sender.sendMessage(ChatColor.RED + "Enchant not found on held item.");
            return;
        }
        sender.sendMessage(ChatColor.GREEN + "Removed enchant from held item.");
    }

    /**
     * Needs no permission and skips disabled enchants, so it shows only keys that add and give
     * accept.
     */
    private void handleList(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Available enchants:");
        for (CustomEnchant enchant : registry.getAll()) {
            if (!registry.isEnabled(enchant.getKey())) continue;
            sender.sendMessage(enchant.getRarity().getColor() + enchant.getKey() + ChatColor.GRAY + " (max " + enchant.getMaxLevel() + ")");
        }
    }

    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant info <enchant>");
            return;
        }
        // Unlike add and give, info also describes disabled enchants. The Enabled line below shows
        // their state.
        CustomEnchant enchant = registry.getByKey(args[1]);
        if (enchant == null) {
            sender.sendMessage(ChatColor.RED + "Unknown enchant.");
            return;
        }

        sender.sendMessage(ChatColor.GOLD + "Enchant: " + enchant.getDisplayName());
        sender.sendMessage(ChatColor.GRAY + "Key: " + enchant.getKey());
        sender.sendMessage(ChatColor.GRAY + "Rarity: " + enchant.getRarity().name());
        sender.sendMessage(ChatColor.GRAY + "Category: " + enchant.getCategory().name());
        sender.sendMessage(ChatColor.GRAY + "Max Level: " + enchant.getMaxLevel());
        sender.sendMessage(ChatColor.GRAY + "Description: " + enchant.getDescription());
        sender.sendMessage(ChatColor.GRAY + "Enabled: " + registry.isEnabled(enchant.getKey()));
        // Only a player has a UUID to look up discoveries for, so console senders don't get this
        // line.
        if (sender instanceof Player player) {
            sender.sendMessage(ChatColor.GRAY + "Discovered: "
                    + plugin.getDataStore().hasDiscoveredEnchant(player.getUniqueId(), enchant.getKey()));
        }
    }

    private void handleReload(CommandSender sender) {
        if (!requireAdmin(sender)) return;
        plugin.reloadPluginData();
        sender.sendMessage(ChatColor.GREEN + "SuperEnchants reloaded.");
    }

    private void handleClear(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) return;
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant clear <player>");
            return;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player is not online.");
            return;
        }

        // getContents returns null for empty slots, so clearAllCustomEnchants is called with null
        // items as well as real stacks.
        for (ItemStack normalItem : target.getInventory().getContents()) {
            manager.clearAllCustomEnchants(normalItem);
        }
        // Armor slots get a second pass here. Where getContents already covers them,
        // clearAllCustomEnchants runs on the same stack twice.
        for (ItemStack armor : target.getInventory().getArmorContents()) {
            manager.clearAllCustomEnchants(armor);
        }
        sender.sendMessage(ChatColor.GREEN + "Cleared custom enchants from " + target.getName() + ".");
    }

    private void handleCombine(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        combineSystem.open(player);
    }

    private void handleShop(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        // The shop is enabled when the key is missing from config.
        if (!plugin.getConfig().getBoolean("enchantShopEnabled", true)) {
            sender.sendMessage(ChatColor.RED + "Enchant shop is disabled.");
            return;
        }
        // Opens the trade GUI at index 0.
        tradeGUI.open(player, 0);
    }

    private void handleExtract(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        // With no second argument the mode is "highest". The mode is checked before the config
        // switch, so a bad mode shows usage even when extraction is off.
        String mode = args.length >= 2 ? args[1].toLowerCase(Locale.ROOT) : "highest";
        if (!mode.equals("highest") && !mode.equals("all")) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant extract <highest|all>");
            return;
        }
        if (!plugin.getConfig().getBoolean("extraction.enabled", true)) {
            sender.sendMessage(ChatColor.RED + "Extraction is disabled in config.");
            return;
        }

        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null || held.getType() == Material.AIR) {
            sender.sendMessage(ChatColor.RED + "Hold a custom enchanted item in your main hand.");
            return;
        }

        // The entries are copied into an ArrayList, so the sort below reorders this list and not
        // the map that getEnchants returned.
        List<Map.Entry<CustomEnchant, Integer>> enchantsToExtract = new ArrayList<>(manager.getEnchants(held).entrySet());
        if (enchantsToExtract.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "No custom enchants found on held item.");
            return;
        }

        if (mode.equals("highest")) {
            // Highest level first, ties broken by display name
            enchantsToExtract.sort((left, right) -> {
                // Arguments are swapped to sort by level, highest first. Equal levels fall through
                // to a case-insensitive name order.
                int byLevel = Integer.compare(right.getValue(), left.getValue());
                if (byLevel != 0) return byLevel;
                return left.getKey().getDisplayName().compareToIgnoreCase(right.getKey().getDisplayName());
            });
            // Keeps just the first entry. For example, with levels 3, 5 and 5 named "Blaze" and
            // "Arc", "Arc" at level 5 wins.
            enchantsToExtract = List.of(enchantsToExtract.get(0));
        }

        // A negative config value is clamped to 0, so the cost can never come out negative.
        int baseCost = Math.max(0, plugin.getConfig().getInt("extraction.baseLevelCost", 3));
        int perLevelCost = Math.max(0, plugin.getConfig().getInt("extraction.perEnchantLevelCost", 1));
        // Cost = base × number of enchants + the sum of max(1, level) × perLevel. For example,
        // with the defaults 3 and 1, "all" on levels 2 and 4 gives 3×2 + 2 + 4 = 12.
        int totalCost = baseCost * enchantsToExtract.size();
        for (Map.Entry<CustomEnchant, Integer> entry : enchantsToExtract) {
            totalCost += Math.max(1, entry.getValue()) * perLevelCost;
        }

        if (player.getLevel() < totalCost) {
            sender.sendMessage(ChatColor.RED + "You need " + totalCost + " XP levels to extract these enchants.");
            return;
        }

        // The whole charge is taken before any removal. An entry that is skipped below does not
        // change what was charged.
        player.setLevel(player.getLevel() - totalCost);
        int extracted = 0;
        for (Map.Entry<CustomEnchant, Integer> entry : enchantsToExtract) {
            // Uses the CustomEnchant overload. The book is only made once removal succeeds, so an
            // enchant can't become a book and also stay on the item.
            if (!manager.removeEnchant(held, entry.getKey())) continue;
            // The book carries the exact level that was on the item.
            ItemStack book = manager.createEnchantBook(entry.getKey(), entry.getValue());
            for (ItemStack leftover : player.getInventory().addItem(book).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
            plugin.discoverFromItem(player, book, true);
            extracted++;
        }

        // Zero happens only when every removeEnchant call returned false.
        if (extracted <= 0) {
            sender.sendMessage(ChatColor.RED + "No enchants could be extracted.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Extracted " + extracted + " enchant book(s) for " + totalCost + " XP levels.");
    }

    private void handleJournal(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        // Inventory discovery runs before the journal opens, so the journal is built after it.
        plugin.handleInventoryDiscovery(player);
        discoveryJournalGui.open(player, 0);
    }

    private void handleProgress(CommandSender sender, String[] args) {
        Player target;
        // Naming a player needs admin rights. Without a name the sender checks their own progress.
        // A console sender with no name gets the usage line.
        if (args.length >= 2) {
            if (!requireAdmin(sender)) return;
            target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player is not online.");
                return;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant progress <player>");
            return;
        }

        // Discovery runs first, so the counts in sendProgress take in what the target carries now.
        plugin.handleInventoryDiscovery(target);
        sendProgress(sender, target);
    }

    private void handleReroll(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }
        if (!plugin.getConfig().getBoolean("reroll.enabled", true)) {
            sender.sendMessage(ChatColor.RED + "Book rerolling is disabled in config.");
            return;
        }

        // With no second argument the mode is "category", which keeps the same rarity and
        // category.
        String mode = args.length >= 2 ? args[1].toLowerCase(Locale.ROOT) : "category";
        if (!mode.equals("category") && !mode.equals("any")) {
            sender.sendMessage(ChatColor.RED + "Usage: /senchant reroll <category|any>");
            return;
        }

        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null || held.getType() == Material.AIR) {
            sender.sendMessage(ChatColor.RED + "Hold a custom enchant book in your main hand.");
            return;
        }
        // The confirmed reroll replaces the whole main-hand stack with one book. A stack of
        // several books would be consumed for the price of one, so only a single book is accepted.
        if (held.getAmount() != 1) {
            sender.sendMessage(ChatColor.RED + "Hold exactly one enchant book before rerolling.");
            return;
        }

        // A null result means the held item is not a book that the manager can read.
        EnchantBookData currentBook = manager.readEnchantBook(held);
        if (currentBook == null) {
            sender.sendMessage(ChatColor.RED + "Held item is not a SuperEnchants book.");
            return;
        }

        CustomEnchant currentEnchant = registry.getByKey(currentBook.enchantKey());
        // A book for an enchant that has since been disabled or removed from the registry cannot
        // be rerolled.
        if (currentEnchant == null || !registry.isEnabled(currentEnchant.getKey())) {
            sender.sendMessage(ChatColor.RED + "This book references an unknown or disabled enchant.");
            return;
        }

        // The pool is rebuilt on every call. The prompt shows its size, and the confirmation draws
        // from it again.
        List<CustomEnchant> candidates = getRerollCandidates(currentEnchant, mode);
        if (candidates.isEmpty()) {
            sender.sendMessage(mode.equals("category")
                    ? ChatColor.RED + "No other enabled enchants exist in the same rarity + category. Try `/senchant reroll any`."
                    : ChatColor.RED + "No valid reroll targets found for this book.");
            return;
        }

        int baseCost = Math.max(0, plugin.getConfig().getInt("reroll.baseLevelCost", 6));
        int perLevelCost = Math.max(0, plugin.getConfig().getInt("reroll.perBookLevelCost", 2));
        // For example, with the defaults 6 and 2, a level 3 book costs 6 + 3×2 = 12. Levels below
        // 1 count as 1, so a level 0 book costs 8.
        int totalCost = baseCost + Math.max(1, currentBook.level()) * perLevelCost;

        // A reroll only happens when the same request is repeated within the confirmation window
        PendingReroll pending = pendingRerolls.get(player.getUniqueId());
        long now = System.currentTimeMillis();
        // A fresh prompt is started unless the mode, key (case-insensitive) and level all match
        // the stored request and no more than 8000 ms have passed. For example, a repeat at +5000
        // ms goes ahead, while one at +9000 ms or with another book prompts again. Exactly 8000 ms
        // still counts.
        if (pending == null
                || now - pending.timestamp() > REROLL_CONFIRM_WINDOW_MILLIS
                || !pending.mode().equals(mode)
                || !pending.enchantKey().equalsIgnoreCase(currentBook.enchantKey())
                || pending.level() != currentBook.level()) {
            // Overwrites any older request from this player and restarts the window at now.
            pendingRerolls.put(player.getUniqueId(), new PendingReroll(mode, currentBook.enchantKey(), currentBook.level(), now));
            sender.sendMessage(ChatColor.YELLOW + "Run the command again within 8s to reroll "
                    + ChatColor.WHITE + currentEnchant.getDisplayName() + " " + TextUtil.roman(currentBook.level())
                    + ChatColor.YELLOW + " for " + totalCost + " XP levels.");
            sender.sendMessage(ChatColor.GRAY + "Mode: " + ChatColor.WHITE + mode
                    + ChatColor.GRAY + " | Pool size: " + ChatColor.WHITE + candidates.size()
                    + ChatColor.GRAY + " | Rarity: " + currentEnchant.getRarity().name());
            return;
        }

        // The request is used up before the XP check, so a player short on levels must start with
        // a new prompt.
        pendingRerolls.remove(player.getUniqueId());
        if (player.getLevel() < totalCost) {
            sender.sendMessage(ChatColor.RED + "You need " + totalCost + " XP levels to reroll this book.");
            return;
        }

        // Each candidate has the same chance of being picked.
        CustomEnchant rerolledEnchant = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        // The level is capped at the new enchant's max. For example, a level 5 book rerolled into
        // an enchant with max 3 becomes level 3.
        int rerolledLevel = Math.min(currentBook.level(), rerolledEnchant.getMaxLevel());
        ItemStack rerolledBook = manager.createEnchantBook(rerolledEnchant, rerolledLevel);

        // Levels are only taken once the new book exists and just before the swap.
        player.setLevel(player.getLevel() - totalCost);
        player.getInventory().setItemInMainHand(rerolledBook);
        plugin.discoverFromItem(player, rerolledBook, true);
        sender.sendMessage(ChatColor.GREEN + "Rerolled " + ChatColor.WHITE + currentEnchant.getDisplayName() + " " + TextUtil.roman(currentBook.level())
                + ChatColor.GREEN + " -> " + rerolledEnchant.getRarity().getColor() + rerolledEnchant.getDisplayName() + " " + TextUtil.roman(rerolledLevel)
                + ChatColor.GRAY + " (" + totalCost + " XP)");
    }

    /**
     * "category" draws from enchants of the same rarity and category, and any other mode draws
     * from the same rarity only. The current enchant is left out by a case-insensitive key match.
     * Sorting by display name gives a stable order, so the same pool gives the same list each
     * call.
     */
    private List<CustomEnchant> getRerollCandidates(CustomEnchant currentEnchant, String mode) {
        List<CustomEnchant> pool;
        if (mode.equals("category")) {
            pool = registry.getByRarityAndCategory(currentEnchant.getRarity(), currentEnchant.getCategory());
        } else {
            pool = registry.getByRarity(currentEnchant.getRarity());
        }

        List<CustomEnchant> candidates = new ArrayList<>();
        for (CustomEnchant enchant : pool) {
            if (enchant.getKey().equalsIgnoreCase(currentEnchant.getKey())) continue;
            candidates.add(enchant);
        }
        candidates.sort(Comparator.comparing(CustomEnchant::getDisplayName));
        return candidates;
    }

    /**
     * Counts only enabled registry enchants, overall and per rarity and category. A discovered key
     * is matched by its lowercased form, so the set from the data store is expected to hold
     * lowercase keys. Discovered keys without an enabled enchant are not counted.
     */
    private void sendProgress(CommandSender sender, Player target) {
        Set<String> discovered = plugin.getDataStore().getDiscoveredEnchants(target.getUniqueId());
        EnumMap<EnchantRarity, Integer> discoveredByRarity = new EnumMap<>(EnchantRarity.class);
        EnumMap<EnchantRarity, Integer> totalByRarity = new EnumMap<>(EnchantRarity.class);
        EnumMap<EnchantCategory, Integer> discoveredByCategory = new EnumMap<>(EnchantCategory.class);
        EnumMap<EnchantCategory, Integer> totalByCategory = new EnumMap<>(EnchantCategory.class);

        // Every enum constant starts at 0. The get(...) + 1 updates below then never unbox a null,
        // and constants with no enchants still print as 0/0.
        for (EnchantRarity rarity : EnchantRarity.values()) {
            discoveredByRarity.put(rarity, 0);
            totalByRarity.put(rarity, 0);
        }
        for (EnchantCategory category : EnchantCategory.values()) {
            discoveredByCategory.put(category, 0);
            totalByCategory.put(category, 0);
        }

        int total = 0;
        for (CustomEnchant enchant : registry.getAll()) {
            if (!registry.isEnabled(enchant.getKey())) continue;
            total++;
            totalByRarity.put(enchant.getRarity(), totalByRarity.get(enchant.getRarity()) + 1);
            totalByCategory.put(enchant.getCategory(), totalByCategory.get(enchant.getCategory()) + 1);
            if (discovered.contains(enchant.getKey().toLowerCase(Locale.ROOT))) {
                discoveredByRarity.put(enchant.getRarity(), discoveredByRarity.get(enchant.getRarity()) + 1);
                discoveredByCategory.put(enchant.getCategory(), discoveredByCategory.get(enchant.getCategory()) + 1);
            }
        }

        // Each counted enchant has exactly one rarity, so the sum over rarities equals the number
        // of enabled discovered enchants.
        int discoveredTotal = 0;
        for (int value : discoveredByRarity.values()) {
            discoveredTotal += value;
        }
        // With no enabled enchants this shows 0 instead of dividing by zero. For example, 7 of 20
        // prints 35.0%.
        double percent = total <= 0 ? 0.0 : (discoveredTotal * 100.0) / total;

        sender.sendMessage(ChatColor.GOLD + "[SuperEnchants] " + ChatColor.YELLOW + target.getName() + "'s progression");
        sender.sendMessage(ChatColor.GRAY + "Discovered: " + ChatColor.WHITE + discoveredTotal + "/" + total
                + ChatColor.GRAY + " (" + String.format("%.1f%%", percent) + ")");
        sender.sendMessage(ChatColor.GRAY + "By rarity:");
        for (EnchantRarity rarity : EnchantRarity.values()) {
            sender.sendMessage(rarity.getColor() + "- " + rarity.name() + ChatColor.GRAY + ": "
                    + ChatColor.WHITE + discoveredByRarity.get(rarity) + "/" + totalByRarity.get(rarity));
        }
        sender.sendMessage(ChatColor.GRAY + "By category:");
        for (EnchantCategory category : EnchantCategory.values()) {
            sender.sendMessage(ChatColor.AQUA + "- " + category.name() + ChatColor.GRAY + ": "
                    + ChatColor.WHITE + discoveredByCategory.get(category) + "/" + totalByCategory.get(category));
        }
    }

    /**
     * Returns value clamped to [min, max]. Text that is not a number, or one too large for an int
     * (parseInt throws for it), gives min. For example, "-3" with bounds 1..5 gives 1.
     */
    private int parseLevel(String value, int min, int max) {
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return min;
        }
        return Math.max(min, Math.min(max, parsed));
    }

    private boolean requireAdmin(CommandSender sender) {
        // Every admin handler returns right away when this is false, and the sender is told which
        // permission is missing.
        if (!sender.hasPermission("superenchants.admin")) {
            sender.sendMessage(ChatColor.RED + "Missing permission: superenchants.admin");
            return false;
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "SuperEnchants Commands");
        sender.sendMessage(ChatColor.YELLOW + "/senchant add <enchant> <level>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant give <player> <enchant> <level>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant remove <enchant>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant list");
        sender.sendMessage(ChatColor.YELLOW + "/senchant info <enchant>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant reload");
        sender.sendMessage(ChatColor.YELLOW + "/senchant clear <player>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant combine");
        sender.sendMessage(ChatColor.YELLOW + "/senchant shop");
        sender.sendMessage(ChatColor.YELLOW + "/senchant extract <highest|all>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant reroll <category|any>");
        sender.sendMessage(ChatColor.YELLOW + "/senchant journal");
        sender.sendMessage(ChatColor.YELLOW + "/senchant progress [player]");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument completes from the subcommand names, case-insensitively.
        if (args.length == 1) {
            return filter(args[0], Arrays.asList(
                    "add", "give", "remove", "list", "info", "reload", "clear",
                    "combine", "shop", "extract", "reroll", "journal", "progress"));
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("info")) {
                // Offers every registry key, including disabled ones that add would refuse.
                return filter(args[1], registry.getAll().stream().map(CustomEnchant::getKey).toList());
            }
            if (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("progress")) {
                return filter(args[1], onlinePlayers());
            }
            if (args[0].equalsIgnoreCase("extract")) {
                return filter(args[1], Arrays.asList("highest", "all"));
            }
            if (args[0].equalsIgnoreCase("reroll")) {
                return filter(args[1], Arrays.asList("category", "any"));
            }
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            return filter(args[2], registry.getAll().stream().map(CustomEnchant::getKey).toList());
        }
        // && binds tighter than ||, so this means "add" with three arguments or "give" with four.
        // It offers 1 to 5 whatever the enchant's max, and parseLevel clamps whatever is entered.
        if (args.length == 3 && args[0].equalsIgnoreCase("add") || args.length == 4 && args[0].equalsIgnoreCase("give")) {
            return filter(args[args.length - 1], Arrays.asList("1", "2", "3", "4", "5"));
        }
        return Collections.emptyList();
    }

    /**
     * Names are taken from the players online at the moment of completion.
     */
    private List<String> onlinePlayers() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            names.add(player.getName());
        }
        return names;
    }

    /**
     * One stored reroll request: the mode, the book's enchant key and level, and when it was made,
     * in milliseconds.
     */
    private record PendingReroll(String mode, String enchantKey, int level, long timestamp) {}

    /**
     * A null prefix acts as an empty one and keeps every value. Matching ignores case, but the
     * values keep their own case. For example, "AR" keeps "arc".
     */
    private List<String> filter(String prefix, List<String> values) {
        String lower = prefix == null ? "" : prefix.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lower)) {
                out.add(value);
            }
        }
        return out;
    }
}
