// Stand-in for Bukkit's Arrow: the plain arrow shot from a bow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends AbstractArrow {
    public Arrow(Location location) {
        super(location);
    }
}
