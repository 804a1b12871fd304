/*
 * Spawns preset particle effects for enchant events: each public effect picks particle types,
 * counts, spreads and speeds, then hands them to the two spawn overloads or straight to
 * World.spawnParticle. Every spawn in the class goes through runSync, so effects appear on a later
 * server tick rather than during the call. The only shared state is the plugin reference, which
 * owns the scheduled tasks. dragonBreathTrail also keeps a per-projectile tick counter inside its
 * own repeating task.
 */
package com.example.superenchants.effect;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ParticleHandler {

    private final JavaPlugin plugin;

    public ParticleHandler(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void electric(Location location, int amount) {
        spawn(location, Particle.ELECTRIC_SPARK, amount, 0.4, 0.5, 0.4, 0.02);
    }

    public void freeze(Location location) {
        spawn(location, Particle.SNOWFLAKE, 24, 0.6, 0.9, 0.6, 0.02);
        // The overload with data is used because BLOCK_CRACK particles take block data; ice block
        // data makes the cracks look like ice.
        spawn(location, Particle.BLOCK_CRACK, 20, 0.6, 0.4, 0.6, 0.02, Bukkit.createBlockData(Material.ICE));
    }

    public void poisonCloud(Location location, double radius) {
        if (location == null) {
            return;
        }
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        Particle.DustOptions dust = new Particle.DustOptions(Color.GREEN, 1.5f);
        // Location and world are checked before scheduling, so a null input schedules nothing. The
        // radius spreads the 70 dust particles along both horizontal axes, while the vertical
        // spread stays at 1.0.
        runSync(() -> world.spawnParticle(Particle.REDSTONE, location, 70, radius, 1.0, radius, 0.02, dust));
    }

    public void explosive(Location location) {
        spawn(location, Particle.EXPLOSION_LARGE, 2, 0.2, 0.2, 0.2, 0.0);
        spawn(location, Particle.FLAME, 30, 0.8, 0.6, 0.8, 0.03);
    }

    public void molten(Entity entity) {
        if (entity == null) {
            return;
        }
        // Effects are centred one block above the entity's reported location.
        Location location = entity.getLocation().add(0, 1, 0);
        spawn(location, Particle.LAVA, 8, 0.6, 0.6, 0.6, 0.01);
        spawn(location, Particle.FLAME, 16, 0.8, 0.8, 0.8, 0.02);
    }

    public void frozenAura(Entity source) {
        if (source == null) {
            return;
        }
        Location center = source.getLocation().add(0, 1, 0);
        runSync(() -> {
            World world = center.getWorld();
            if (world == null) {
                return;
            }
            // Places 14 snowflakes evenly on a circle of radius 1.8 around the centre. For
            // example, i=0 gives offset (1.8, 0.2, 0), and i=7 gives angle pi and offset (-1.8,
            // 0.2, 0). The clone is needed because Location.add changes the location it is called
            // on, so without it the offsets would pile up.
            for (int i = 0; i < 14; i++) {
                double angle = (Math.PI * 2.0 * i) / 14.0;
                double x = Math.cos(angle) * 1.8;
                double z = Math.sin(angle) * 1.8;
                world.spawnParticle(Particle.SNOWFLAKE, center.clone().add(x, 0.2, z), 1, 0, 0, 0, 0.0);
            }
        });
    }

    public void dragonBreathTrail(Entity projectile) {
        if (projectile == null) {
            return;
        }
        new BukkitRunnable() {
            // Counts the runs of this repeating task. With a one-tick period, run 101 cancels it,
            // so at most 100 rounds of trail particles are queued per projectile.
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                // Stops the trail once the projectile is invalid or dead, so the task does not
                // keep running for a removed entity.
                if (!projectile.isValid() || projectile.isDead() || ticks > 100) {
                    cancel();
                    return;
                }
                Location location = projectile.getLocation();
                spawn(location, Particle.FLAME, 6, 0.2, 0.2, 0.2, 0.01);
                spawn(location, Particle.SMOKE_NORMAL, 4, 0.2, 0.2, 0.2, 0.01);
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    public void spawn(Location location, Particle particle, int count, double ox, double oy, double oz, double speed) {
        runSync(() -> {
            // The null check runs inside the deferred task, so a null location or a location
            // without a world is ignored when the task fires.
            if (location == null || location.getWorld() == null) {
                return;
            }
            location.getWorld().spawnParticle(particle, location, count, ox, oy, oz, speed);
        });
    }

    public void spawn(Location location, Particle particle, int count, double ox, double oy, double oz, double speed, Object data) {
        runSync(() -> {
            if (location == null || location.getWorld() == null) {
                return;
            }
            location.getWorld().spawnParticle(particle, location, count, ox, oy, oz, speed, data);
        });
    }

    /**
     * Submits an async task whose only job is to schedule the runnable back on the main server
     * thread. The runnable therefore never runs inside the caller's call; it executes on the main
     * thread after both scheduler hops.
     */
    private void runSync(Runnable runnable) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () ->
                Bukkit.getScheduler().runTask(plugin, runnable)
        );
    }
}
