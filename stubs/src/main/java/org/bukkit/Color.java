// Stand-in for Bukkit's Color: an RGB colour, with the named colours the plug-in uses.
package org.bukkit;

public final class Color {
    public static final Color GREEN = new Color(0, 128, 0);

    private final int red;
    private final int green;
    private final int blue;

    public Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String toString() {
        return "Color[" + red + "," + green + "," + blue + "]";
    }
}
