// Stand-in for Bukkit's LivingEntity: an entity with health, potion effects and a killer.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Every living entity here starts at 20 of a fixed maximum of 20 and its potion effects never run
 * out, unlike Bukkit, where maximum health depends on the mob type and effects expire after their
 * duration.
 */
public class LivingEntity extends Entity implements ProjectileSource {
    private double health = 20.0;
    private double maxHealth = 20.0;
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private Player killer;
    protected double eyeHeight = 1.0;

    public LivingEntity(String name, Location location) {
        super(location, UUID.randomUUID(), name);
    }

    protected LivingEntity(Location location, UUID uniqueId, String name) {
        super(location, uniqueId, name);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0.0 || health > maxHealth) {
            throw new IllegalArgumentException("Health " + health + " is outside 0.." + maxHealth);
        }
        this.health = health;
        if (health == 0.0) {
            die();
        }
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    /** Lowers health (no event is fired); at 0 the entity dies, and a Player source becomes its killer. */
    public void damage(double amount, Entity source) {
        if (isDead() || amount <= 0.0) {
            return;
        }
        health = Math.max(0.0, health - amount);
        if (health == 0.0) {
            if (source instanceof Player player) {
                killer = player;
            }
            die();
        }
    }

    private void die() {
        if (this instanceof Player) {
            markDead();
        } else {
            remove();
        }
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /** Replaces any effect of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /** True while the block at the entity's feet is water. */
    public boolean isInWater() {
        return getLocation().getBlock().getType() == Material.WATER;
    }

    public Location getEyeLocation() {
        return getLocation().add(0.0, eyeHeight, 0.0);
    }

    /** Creates the projectile at the eye, moving along the facing, with this entity as shooter. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        Location eye = getEyeLocation();
        T projectile;
        try {
            // Needs a public constructor taking a Location and spawns nothing in a world, whereas
            // Bukkit spawns the projectile there.
            projectile = type.getConstructor(Location.class).newInstance(eye);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot launch " + type.getSimpleName(), ex);
        }
        projectile.setShooter(this);
        projectile.setVelocity(eye.getDirection());
        return projectile;
    }
}
