// Stand-in host: runs a server in the current folder from the command line, with plug-in jars and a console on stdin.
package com.example.standin.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Usage: java -jar server-standin-1.0.0.jar [--vault] [plugin jars...]   (--vault enables the Vault stand-in first)
 * Console: stop | join NAME [op] | quit NAME | hold NAME MATERIAL [amount] | held NAME | as NAME COMMAND... |
 * balance NAME [AMOUNT] | level NAME LEVELS | menu NAME | click NAME RAWSLOT | shift NAME RAWSLOT | close NAME |
 * wait TICKS | any plug-in command (run by the console).
 * End of input acts as stop.
 */
public final class Launcher {
    private static final String END = "\u0000end";
    private static final long TICK_NANOS = 50_000_000L;

    private final StandInServer host;
    private int waitTicks;

    private Launcher(StandInServer host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        boolean vault = false;
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--vault")) {
                vault = true;
            } else {
                jars.add(new File(arg).getCanonicalFile());
            }
        }
        File folder = new File(".").getCanonicalFile();

        StandInServer host = StandInServer.start(folder);
        host.server().getLogger().info("Starting stand-in server in " + folder);
        if (vault) {
            host.enableVault();
        }
        for (File jar : jars) {
            try {
                host.enable(host.loadJar(jar));
            } catch (Exception ex) {
                host.server().getLogger().log(Level.SEVERE, "Could not load plug-in " + jar, ex);
            }
        }
        host.server().getLogger().info("Done; running 20 ticks a second. Console: stop, join, quit, hold, held, as, balance, level, menu, click, shift, close, wait, or a plug-in command.");
        new Launcher(host).run();
    }

    /** 20 ticks a second on this thread; console lines are read on another thread and run here, one a tick. */
    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // End of input either way.
            }
            lines.add(END);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            host.tick();
            if (waitTicks > 0) {
                waitTicks--;
            } else {
                // One line a tick, so each line sees what the previous one scheduled for the next tick.
                String line = lines.poll();
                if (line != null) {
                    if (line.equals(END) || !handle(line)) {
                        host.stop();
                        System.out.flush();
                        System.exit(0);
                    }
                }
            }
            next += TICK_NANOS;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }

    /** Runs one console line; false for stop. */
    private boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        try {
            switch (words[0].toLowerCase(Locale.ROOT)) {
                case "stop":
                    return false;
                case "join":
                    if (need(words, 2, "join <name> [op]")) {
                        if (host.server().getPlayerExact(words[1]) != null) {
                            System.out.println(words[1] + " is already online.");
                        } else {
                            host.join(words[1], words.length > 2 && words[2].equalsIgnoreCase("op"));
                        }
                    }
                    break;
                case "quit":
                    if (need(words, 2, "quit <name>")) {
                        Player player = online(words[1]);
                        if (player != null) {
                            host.quit(player);
                        }
                    }
                    break;
                case "hold":
                    hold(words);
                    break;
                case "held":
                    if (need(words, 2, "held <name>")) {
                        Player player = online(words[1]);
                        if (player != null) {
                            System.out.println(player.getName() + " holds " + describe(player.getInventory().getItemInMainHand()));
                        }
                    }
                    break;
                case "as":
                    if (need(words, 3, "as <name> <command line>")) {
                        Player player = online(words[1]);
                        String command = line.trim().substring(words[0].length()).trim().substring(words[1].length()).trim();
                        if (player != null && !host.dispatch(player, command)) {
                            System.out.println("Unknown command.");
                        }
                    }
                    break;
                case "balance":
                    balance(words);
                    break;
                case "level":
                    if (need(words, 3, "level <name> <XP levels>")) {
                        Player player = online(words[1]);
                        if (player != null) {
                            player.setLevel(Integer.parseInt(words[2]));
                        }
                    }
                    break;
                case "menu":
                    if (need(words, 2, "menu <name>")) {
                        menu(online(words[1]));
                    }
                    break;
                case "close":
                    if (need(words, 2, "close <name>") && online(words[1]) != null) {
                        host.close(online(words[1]));
                    }
                    break;
                case "click":
                case "shift":
                    if (need(words, 3, words[0] + " <name> <raw slot>")) {
                        Player player = online(words[1]);
                        if (player != null && player.getOpenInventory() != null && words[0].equals("shift")) {
                            host.shiftClick(player, Integer.parseInt(words[2]));
                        } else if (player != null && player.getOpenInventory() != null) {
                            host.click(player, Integer.parseInt(words[2]));
                        } else if (player != null) {
                            System.out.println(player.getName() + " has no menu open.");
                        }
                    }
                    break;
                case "wait":
                    if (need(words, 2, "wait <ticks>")) {
                        waitTicks = Math.max(0, Integer.parseInt(words[1]));
                    }
                    break;
                default:
                    if (!host.dispatch(host.console(), line)) {
                        System.out.println("Unknown command.");
                    }
            }
        } catch (RuntimeException ex) {
            host.server().getLogger().log(Level.SEVERE, "Console line failed: " + line, ex);
        }
        return true;
    }

    private void hold(String[] words) {
        if (!need(words, 3, "hold <name> <MATERIAL> [amount]")) {
            return;
        }
        Player player = online(words[1]);
        if (player == null) {
            return;
        }
        Material material;
        try {
            material = Material.valueOf(words[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            System.out.println("Unknown material " + words[2] + ".");
            return;
        }
        int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
        player.getInventory().setItemInMainHand(new ItemStack(material, amount));
        System.out.println(player.getName() + " now holds " + describe(player.getInventory().getItemInMainHand()));
    }

    private void balance(String[] words) {
        if (!need(words, 2, "balance <name> [amount]")) {
            return;
        }
        Economy economy = host.economy();
        if (economy == null) {
            System.out.println("The Vault stand-in is not running (start with --vault).");
            return;
        }
        if (words.length > 2) {
            economy.setBalance(StandInServer.offlineId(words[1]), Double.parseDouble(words[2]));
        }
        System.out.println("Balance of " + words[1] + ": " + economy.getBalance(StandInServer.offlineId(words[1])) + ".");
    }

    /** The open menu's title and its filled slots. */
    private static void menu(Player player) {
        if (player == null) {
            return;
        }
        if (player.getOpenInventory() == null) {
            System.out.println(player.getName() + " has no menu open.");
            return;
        }
        System.out.println(ChatColor.stripColor(player.getOpenInventory().getTitle()));
        ItemStack[] contents = player.getOpenInventory().getTopInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null && !contents[slot].getType().isAir()) {
                System.out.println("  " + slot + ": " + describe(contents[slot]));
            }
        }
    }

    private static boolean need(String[] words, int count, String usage) {
        if (words.length < count) {
            System.out.println("Usage: " + usage);
            return false;
        }
        return true;
    }

    private Player online(String name) {
        Player player = host.server().getPlayerExact(name);
        if (player == null) {
            System.out.println("No player named " + name + " is online.");
        }
        return player;
    }

    /** Type and amount, then the display name and lore lines, colour codes stripped. */
    private static String describe(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "nothing";
        }
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.getDisplayName() != null && !meta.getDisplayName().isEmpty()) {
            text.append(" named \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        }
        if (meta != null && meta.getLore() != null) {
            for (String lore : meta.getLore()) {
                text.append(System.lineSeparator()).append("  | ").append(ChatColor.stripColor(lore));
            }
        }
        return text.toString();
    }
}
