// Stand-in for Bukkit's ConsoleCommandSender: the server console, which holds every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new CopyOnWriteArrayList<>();

    /** Kept for tests (getMessages) and printed on the console with colour codes stripped. */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(ChatColor.stripColor(message));
    }

    /** Every message the console received, in order, colour codes included. */
    public List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
