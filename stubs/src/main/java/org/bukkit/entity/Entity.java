// Stand-in for Bukkit's Entity: a thing in a world with a position, velocity, fire ticks and metadata.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId;
    private final String name;
    private Location location;
    private Vector velocity = new Vector(0.0, 0.0, 0.0);
    private int fireTicks;
    private volatile boolean dead;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();

    /** Creates the entity and adds it to the location's world. */
    public Entity(Location location) {
        this(location, UUID.randomUUID(), null);
    }

    protected Entity(Location location, UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name == null ? getClass().getSimpleName() : name;
        this.location = location.clone();
        if (location.getWorld() != null) {
            location.getWorld().addEntity(this);
        }
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** A copy of the position; changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        World from = location.getWorld();
        location = target.clone();
        if (from != target.getWorld()) {
            if (from != null) {
                from.removeEntity(this);
            }
            if (target.getWorld() != null && !dead) {
                target.getWorld().addEntity(this);
            }
        }
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    /** Replaces the value this key holds from the same plug-in. */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public boolean hasMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values != null && !values.isEmpty();
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    /** Takes the entity out of its world; it is dead and no longer valid. */
    public void remove() {
        markDead();
        if (location.getWorld() != null) {
            location.getWorld().removeEntity(this);
        }
    }

    protected void markDead() {
        dead = true;
    }

    @Override
    public String toString() {
        return name + " at " + location;
    }
}
