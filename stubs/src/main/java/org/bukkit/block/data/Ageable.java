// Stand-in for Bukkit's Ageable block data: a growth age from 0 to a maximum (crops).
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
    private final int maximumAge;
    private int age;

    /**
     * The maximum age is given here; in Bukkit it comes from the block type.
     */
    public Ageable(Material material, int maximumAge) {
        super(material);
        this.maximumAge = maximumAge;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        if (age < 0 || age > maximumAge) {
            throw new IllegalArgumentException("Age " + age + " is outside 0.." + maximumAge);
        }
        this.age = age;
    }

    public int getMaximumAge() {
        return maximumAge;
    }

    @Override
    public Ageable clone() {
        return (Ageable) super.clone();
    }

    @Override
    public String toString() {
        return super.toString() + "[age=" + age + "]";
    }
}
