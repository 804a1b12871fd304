// Stand-in for Bukkit's Tag: a named group of materials, here decided by the material's name.
package org.bukkit;

public final class Tag {
    public static final Tag LOGS = new Tag("_LOG");

    private final String suffix;

    private Tag(String suffix) {
        this.suffix = suffix;
    }

    public boolean isTagged(Material material) {
        return material != null && material.name().endsWith(suffix);
    }
}
