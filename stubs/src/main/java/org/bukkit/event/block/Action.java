// Stand-in for Bukkit's Action: which click a PlayerInteractEvent reports.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
