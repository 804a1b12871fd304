// Stand-in for Bukkit's Server: the one running server, with its worlds, players, plug-ins, scheduler and console.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Logger logger;
    private final BukkitScheduler scheduler;
    private final ServicesManager servicesManager = new ServicesManager();
    private final PluginManager pluginManager;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();

    /** A server with one world named "world"; everything it and its plug-ins log goes to the logger. */
    public Server(Logger logger) {
        this.logger = logger;
        this.scheduler = new BukkitScheduler(logger);
        this.pluginManager = new PluginManager(logger, scheduler, servicesManager);
        worlds.put("world", new World("world", logger));
    }

    public Logger getLogger() {
        return logger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The online player with exactly this name, ignoring case. */
    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Host side: a player connects or disconnects. */
    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    /** Size must be a multiple of 9 up to 54. */
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new Inventory(holder, size, title);
    }

    /** Crops (wheat, carrots) get Ageable data with maximum age 7; other types plain data. */
    public BlockData createBlockData(Material material) {
        if (material == Material.WHEAT || material == Material.CARROTS) {
            return new Ageable(material, 7);
        }
        return new BlockData(material);
    }

    /** The command of that name or alias among the loaded plug-ins, or null. */
    public PluginCommand getPluginCommand(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(name);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** Runs "label args..." (a leading / is allowed) as the sender; false when no plug-in has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = words(commandLine);
        if (parts.length == 0) {
            return false;
        }
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            return false;
        }
        try {
            command.execute(sender, parts[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine.trim() + "' in plugin "
                    + command.getPlugin().getName(), ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Suggestions for the last word of the line; the line may end with a space to ask for the next argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.stripLeading();
        line = line.startsWith("/") ? line.substring(1) : line;
        String[] parts = line.split(" ", -1);
        PluginCommand command = parts.length < 2 ? null : getPluginCommand(parts[0]);
        if (command == null) {
            return new ArrayList<>();
        }
        return command.tabComplete(sender, parts[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(parts, 1, parts.length));
    }

    private static String[] words(String commandLine) {
        String line = commandLine.trim();
        line = line.startsWith("/") ? line.substring(1).trim() : line;
        return line.isEmpty() ? new String[0] : line.split("\\s+");
    }
}
