// Stand-in for Minecraft (the game): maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
