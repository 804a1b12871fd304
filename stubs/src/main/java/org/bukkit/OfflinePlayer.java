// Stand-in for Bukkit's OfflinePlayer: a player known by unique id (what the economy keys on).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
