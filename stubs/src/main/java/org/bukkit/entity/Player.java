// Stand-in for Bukkit's Player: a connected human with messages, permissions, XP level and sneaking.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private volatile boolean online = true;
    private boolean op;
    private boolean sneaking;
    private int level;

    public Player(String name, UUID uniqueId, Location location) {
        super(name, uniqueId, location);
    }

    /** Kept for tests (getMessages) and printed on the console as "[to Name] text". */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + getName() + "] " + ChatColor.stripColor(message));
    }

    /** Every message this player received, in order, colour codes included. */
    public List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Ops hold every permission; plugin.yml grants the plug-in's permission to ops only (default: op). */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    /** Host side: set false when the player quits. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
