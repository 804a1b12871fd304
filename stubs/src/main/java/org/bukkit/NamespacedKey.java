// Stand-in for Bukkit's NamespacedKey: a plug-in's lower-cased name plus a validated key.
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private static final Pattern VALID_KEY = Pattern.compile("[a-z0-9._/-]+");

    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        if (plugin == null) {
            throw new IllegalArgumentException("plugin must not be null");
        }
        if (key == null || !VALID_KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        // The lower-cased plug-in name is not validated and no length limit applies, unlike
        // Bukkit, which rejects invalid namespaces and overlong keys.
        this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NamespacedKey)) {
            return false;
        }
        NamespacedKey that = (NamespacedKey) other;
        return namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
