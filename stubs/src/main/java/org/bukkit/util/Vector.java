// Stand-in for Bukkit's Vector: a mutable 3D vector whose operations change it and return it.
package org.bukkit.util;

public class Vector {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    /** Scales to length 1; a zero vector stays zero. */
    public Vector normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        // Bukkit's normalize divides by the length without a check, so a zero vector gets NaN
        // components there, while this stub leaves it zero.
        return length == 0.0 ? this : multiply(1.0 / length);
    }

    public double dot(Vector other) {
        return x * other.x + y * other.y + z * other.z;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
