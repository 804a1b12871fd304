// Stand-in for Bukkit's Block: a type and block data at fixed coordinates in a world.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data;

    /** Blocks come from World.getBlockAt, which keeps one per coordinate. */
    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.data = new BlockData(Material.AIR);
    }

    public Material getType() {
        return data.getMaterial();
    }

    /** Sets the type with fresh block data for it (crops start at age 0). */
    public void setType(Material type) {
        data = Bukkit.createBlockData(type);
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData blockData) {
        data = blockData.clone();
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** One item of this block's own type; nothing for air. */
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        List<ItemStack> drops = new ArrayList<>();
        if (!getType().isAir()) {
            drops.add(new ItemStack(getType()));
        }
        return drops;
    }

    /** Turns the block to air and drops its drops in the world; false if it was air already. */
    public boolean breakNaturally(ItemStack tool, boolean triggerEffect) {
        if (getType().isAir()) {
            return false;
        }
        Collection<ItemStack> drops = getDrops(tool, null);
        setType(Material.AIR);
        for (ItemStack drop : drops) {
            world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), drop);
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block that && world == that.world && x == that.x && y == that.y && z == that.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world == null ? null : world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return getType() + " at " + getLocation();
    }
}
