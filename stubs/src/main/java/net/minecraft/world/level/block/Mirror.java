// Stand-in for Minecraft (the game): mirroring of a placed structure (only NONE is used).
package net.minecraft.world.level.block;

public enum Mirror {
    NONE
}
