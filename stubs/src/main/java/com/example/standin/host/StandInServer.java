// Stand-in host: the facade for tests and runs - start a server on a folder, load plug-ins, connect players, fire events, tick.
package com.example.standin.host;

import com.example.standin.vault.VaultStandIn;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    private static StandInServer current;

    private final File folder;
    private final Server server;
    private Economy economy;
    private boolean stopped;

    private StandInServer(File folder, Server server) {
        this.folder = folder;
        this.server = server;
    }

    /** Starts a server on the folder (plug-in data goes to folder/plugins/<name>/) and makes it Bukkit's; a previous one is stopped. */
    public static synchronized StandInServer start(File folder) {
        if (current != null) {
            current.stop();
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(new ConsoleLogHandler());
        new File(folder, "plugins").mkdirs();
        current = new StandInServer(folder, new Server(logger));
        Bukkit.setServer(current.server);
        return current;
    }

    public Server server() {
        return server;
    }

    /** The default world, named "world". */
    public World world() {
        return server.getWorld("world");
    }

    /** The console sender; getMessages() holds what it was sent. */
    public ConsoleCommandSender console() {
        return server.getConsoleSender();
    }

    /** Loads and enables the Vault stand-in (call it before the plug-ins that hook Vault); returns its economy. */
    public Economy enableVault() {
        if (economy == null) {
            VaultStandIn vault = new VaultStandIn();
            add(vault, VaultStandIn.description());
            server.getPluginManager().enablePlugin(vault);
            economy = vault.getEconomy();
        }
        return economy;
    }

    /** The Vault stand-in's economy, or null when enableVault was not called. */
    public Economy economy() {
        return economy;
    }

    /** Reads plugin.yml from the class path, creates its main class, enables it and returns it. */
    public JavaPlugin loadFromClasspath() {
        PluginDescriptionFile description = readDescription(Thread.currentThread().getContextClassLoader());
        try {
            Class<?> main = Class.forName(description.getMain(), true, Thread.currentThread().getContextClassLoader());
            return loadPlugin(main.asSubclass(JavaPlugin.class));
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("Main class " + description.getMain() + " is not on the class path", ex);
        }
    }

    /** Creates the plug-in class with the plugin.yml found beside it, enables it and returns it. */
    private <T extends JavaPlugin> T loadPlugin(Class<T> type) {
        PluginDescriptionFile description = readDescription(type.getClassLoader());
        T plugin = instantiate(type);
        add(plugin, description);
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /** Loads a plug-in jar by its plugin.yml without enabling it (see enable). */
    public JavaPlugin loadJar(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(jar + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        try {
            Class<?> main = Class.forName(description.getMain(), true, loader);
            JavaPlugin plugin = instantiate(main.asSubclass(JavaPlugin.class));
            add(plugin, description);
            return plugin;
        } catch (ClassNotFoundException | ClassCastException ex) {
            throw new IOException("Cannot load main class " + description.getMain() + " of " + jar, ex);
        }
    }

    public void enable(JavaPlugin plugin) {
        server.getPluginManager().enablePlugin(plugin);
    }

    public Player join(String name) {
        return join(name, false);
    }

    /** Connects a player at the world spawn (same unique id for the same name) and fires PlayerJoinEvent. */
    public Player join(String name, boolean op) {
        if (server.getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        Player player = new Player(name, offlineId(name), new Location(world(), 0.5, 64.0, 0.5));
        player.setOp(op);
        server.addPlayer(player);
        server.getLogger().info(name + " joined the game" + (op ? " (op)" : ""));
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Fires PlayerQuitEvent, closes the player's open view and disconnects them. */
    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        server.removePlayer(player);
        player.remove();
        server.getLogger().info(player.getName() + " left the game");
    }

    /** Runs a command line (label as in plugin.yml, a leading / allowed); false when no plug-in has the command. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    /** Tab suggestions for the line's last word (end the line with a space for the next argument). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        return server.tabComplete(sender, commandLine);
    }

    public <E extends Event> E callEvent(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Runs one tick of sync tasks on the calling thread. */
    public void tick() {
        server.getScheduler().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Waits until no async task is running; false on timeout. */
    public boolean awaitAsync(long timeoutMillis) {
        try {
            return server.getScheduler().awaitAsync(timeoutMillis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Ticks until the condition holds (checked before each tick); false on timeout. */
    public boolean tickUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            tick();
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Fires an InventoryClickEvent on the player's open view; if not cancelled, swaps the clicked slot with the cursor
     * (picks an item up, puts the cursor item down, or both). Raw slots below the top size are the top's, the rest the
     * player inventory's (raw slot minus top size). In an anvil, a click on the result slot takes the result as the game
     * does, and any other click has PrepareAnvilEvent offer a new result.
     */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryView view = openView(player);
        InventoryClickEvent event = callEvent(new InventoryClickEvent(view, rawSlot));
        Inventory clicked = event.getClickedInventory();
        if (!event.isCancelled() && clicked instanceof AnvilInventory anvil && event.getSlot() == 2) {
            takeAnvilResult(player, anvil);
        } else if (!event.isCancelled() && clicked != null) {
            ItemStack inSlot = clicked.getItem(event.getSlot());
            ItemStack cursor = player.getItemOnCursor();
            clicked.setItem(event.getSlot(), cursor.getType().isAir() ? null : cursor);
            player.setItemOnCursor(inSlot);
            if (view.getTopInventory() instanceof AnvilInventory anvil) {
                // No vanilla anvil here: the result starts empty at cost 0, and the plug-ins may offer one.
                anvil.setItem(2, null);
                anvil.setRepairCost(0);
                anvil.setItem(2, callEvent(new PrepareAnvilEvent(view)).getResult());
            }
        }
        return event;
    }

    /**
     * A shift-click on a stack in the player's inventory (a raw slot past the top) as the game does it: fires the
     * InventoryClickEvent; unless cancelled, the stack moves to the open menu's first free slot, if it has one.
     */
    public InventoryClickEvent shiftClick(Player player, int rawSlot) {
        InventoryView view = openView(player);
        InventoryClickEvent event = callEvent(new InventoryClickEvent(view, rawSlot));
        ItemStack stack = event.getCurrentItem();
        if (event.isCancelled() || stack == null || event.getClickedInventory() != view.getBottomInventory()) {
            return event;
        }
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) == null) {
                top.setItem(slot, stack);
                view.getBottomInventory().setItem(event.getSlot(), null);
                break;
            }
        }
        return event;
    }

    private static InventoryView openView(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no open inventory");
        }
        return view;
    }

    /**
     * Only at a repair cost above 0 that the player can pay, with an empty cursor: charges the cost, puts the result on
     * the cursor and uses up both inputs.
     */
    private static void takeAnvilResult(Player player, AnvilInventory anvil) {
        ItemStack result = anvil.getItem(2);
        int cost = anvil.getRepairCost();
        if (result == null || cost <= 0 || player.getLevel() < cost || !player.getItemOnCursor().getType().isAir()) {
            return;
        }
        player.setLevel(player.getLevel() - cost);
        player.setItemOnCursor(result);
        for (int slot = 0; slot < 3; slot++) {
            anvil.setItem(slot, null);
        }
    }

    /** Puts the item on the player's cursor and clicks the slot (placing it there unless the click is cancelled). */
    public InventoryClickEvent place(Player player, int rawSlot, ItemStack item) {
        player.setItemOnCursor(item);
        return click(player, rawSlot);
    }

    /** closeInventory: fires InventoryCloseEvent and clears the view. */
    public void close(Player player) {
        player.closeInventory();
    }

    /** Fires EntityDamageByEntityEvent; unless cancelled, applies its final damage and fires EntityDeathEvent (no drops) on a kill. */
    public EntityDamageByEntityEvent attack(Entity damager, LivingEntity victim, double damage) {
        EntityDamageByEntityEvent event = callEvent(new EntityDamageByEntityEvent(damager, victim,
                EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage));
        if (!event.isCancelled() && !victim.isDead()) {
            victim.damage(event.getFinalDamage(), damager);
            if (victim.isDead()) {
                callEvent(new EntityDeathEvent(victim, new ArrayList<>()));
            }
        }
        return event;
    }

    /**
     * Breaks the block for the player as the server does: fires BlockBreakEvent; unless cancelled, sets the block to
     * air and drops its drops unless a handler called setDropItems(false).
     */
    public BlockBreakEvent breakBlock(Player player, Block block) {
        BlockBreakEvent event = callEvent(new BlockBreakEvent(block, player));
        if (!event.isCancelled()) {
            if (event.isDropItems()) {
                block.breakNaturally(player.getInventory().getItemInMainHand(), false);
            } else {
                block.setType(Material.AIR);
            }
        }
        return event;
    }

    /** Disables the plug-ins (last enabled first) and stops the scheduler's threads. */
    public void stop() {
        synchronized (StandInServer.class) {
            if (stopped) {
                return;
            }
            stopped = true;
            server.getPluginManager().disablePlugins();
            server.getScheduler().shutdown();
            if (current == this) {
                current = null;
            }
        }
    }

    /** The unique id a player of this name gets (the same on every join). */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void add(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(server, description, new File(new File(folder, "plugins"), description.getName()));
        server.getPluginManager().addPlugin(plugin);
    }

    private static PluginDescriptionFile readDescription(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the class path");
            }
            return new PluginDescriptionFile(in);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read plugin.yml", ex);
        }
    }

    private static <T extends JavaPlugin> T instantiate(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + type.getName(), ex);
        }
    }
}
