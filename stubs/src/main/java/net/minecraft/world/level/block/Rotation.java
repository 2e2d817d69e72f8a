// Stand-in for Minecraft (the game): rotation of a placed structure (only NONE is used).
package net.minecraft.world.level.block;

public enum Rotation {
    NONE
}
