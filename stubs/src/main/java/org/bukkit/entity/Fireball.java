// Stand-in for Bukkit's Fireball: a projectile with an explosion yield and an incendiary flag.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fireball extends Projectile {
    private boolean incendiary = true;
    private float yield = 1.0F;

    public Fireball(Location location) {
        super(location);
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }
}
