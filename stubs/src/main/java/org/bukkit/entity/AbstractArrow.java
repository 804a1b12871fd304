// Stand-in for Bukkit's AbstractArrow: any arrow-like projectile, with pickup status and pierce level.
package org.bukkit.entity;

import org.bukkit.Location;

public class AbstractArrow extends Projectile {
    /**
     * Only DISALLOWED exists here; Bukkit's enum also has ALLOWED and CREATIVE_ONLY.
     */
    public enum PickupStatus {
        DISALLOWED
    }

    private PickupStatus pickupStatus;
    private int pierceLevel;

    public AbstractArrow(Location location) {
        super(location);
    }

    public void setPickupStatus(PickupStatus status) {
        this.pickupStatus = status;
    }

    public int getPierceLevel() {
        return pierceLevel;
    }

    public void setPierceLevel(int pierceLevel) {
        if (pierceLevel < 0 || pierceLevel > 127) {
            throw new IllegalArgumentException("Pierce level " + pierceLevel + " is outside 0..127");
        }
        this.pierceLevel = pierceLevel;
    }
}
