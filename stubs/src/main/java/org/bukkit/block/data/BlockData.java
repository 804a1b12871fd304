// Stand-in for Bukkit's BlockData: the state of a block beyond its type.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * A class holding only a material; in Bukkit, BlockData is an interface.
 */
public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public String toString() {
        return material.name();
    }
}
