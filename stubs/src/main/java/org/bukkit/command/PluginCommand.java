// Stand-in for Bukkit's PluginCommand: a command declared in a plug-in's plugin.yml, run by its executor.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin owner) {
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Checks the plug-in is enabled, then runs the executor. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
            return true;
        }
        if (executor == null) {
            sender.sendMessage("Command '" + label + "' has no executor.");
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }

    /** The completer's suggestions, or an empty list without one. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (completer == null) {
            return new ArrayList<>();
        }
        List<String> result = completer.onTabComplete(sender, this, alias, args);
        return result == null ? new ArrayList<>() : result;
    }
}
