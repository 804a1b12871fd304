// Stand-in for Bukkit's Command: the command handed to a plug-in's executor and tab completer.
package org.bukkit.command;

public abstract class Command {
}
