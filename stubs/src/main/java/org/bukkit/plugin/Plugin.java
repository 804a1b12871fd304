// Stand-in for Bukkit's Plugin: what the rest of the API needs to know about a plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
