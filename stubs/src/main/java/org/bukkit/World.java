// Stand-in for Bukkit's World: its entities, its blocks by coordinates, drops, projectiles and logged effects.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class World {
    private final String name;
    private final Logger logger;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<>();

    public World(String name, Logger logger) {
        this.name = name;
        this.logger = logger;
    }

    public String getName() {
        return name;
    }

    /** Entities currently in this world (a copy). */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Host side: entities join and leave a world through their constructor, teleport and remove. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The block at these coordinates; air until its type is set. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /** Entities whose position lies within dx, dy, dz of the location on each axis. */
    public Collection<Entity> getNearbyEntities(Location location, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= dx && Math.abs(at.getY() - location.getY()) <= dy
                    && Math.abs(at.getZ() - location.getZ()) <= dz) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Adds an item entity holding a copy of the stack at the location. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return new Item(location, item);
    }

    /** Adds an arrow moving along the direction at the given speed (spread is not simulated). */
    public Arrow spawnArrow(Location location, Vector direction, float speed, float spread) {
        Arrow arrow = new Arrow(location);
        arrow.setVelocity(direction.clone().normalize().multiply(speed));
        return arrow;
    }

    /** Logged only; nothing in the world changes. */
    public void strikeLightningEffect(Location location) {
        logger.info("Lightning effect at " + location);
    }

    /** Logged only with place and power; no block or entity is touched. */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
        logger.info("Explosion at " + location + " with power " + power + (setFire ? ", fire" : "")
                + (breakBlocks ? ", breaking blocks" : "") + (source == null ? "" : " by " + source.getName()));
        return true;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
    }

    @Override
    public String toString() {
        return name;
    }
}
