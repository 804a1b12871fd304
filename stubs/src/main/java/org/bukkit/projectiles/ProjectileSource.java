// Stand-in for Bukkit's ProjectileSource: whatever can be the shooter of a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
