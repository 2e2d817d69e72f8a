// Stand-in for Minecraft (the game): which parts of a teleport are relative; DELTA keeps the motion (there is none here).
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum Relative {
    DELTA_X, DELTA_Y, DELTA_Z;

    public static final Set<Relative> DELTA = EnumSet.of(DELTA_X, DELTA_Y, DELTA_Z);
}
