// Stand-in for Bukkit's PotionEffect: an effect type with a duration in ticks and an amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                        boolean icon) {
        // The type is not checked for null here, while Bukkit's constructor rejects a null type
        // with IllegalArgumentException.
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type + "(" + duration + " ticks, amplifier " + amplifier
                + (ambient ? ", ambient" : "") + (particles ? "" : ", no particles") + (icon ? "" : ", no icon") + ")";
    }
}
