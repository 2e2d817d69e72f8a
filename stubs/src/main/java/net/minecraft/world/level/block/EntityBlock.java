// Stand-in for Minecraft (the game): a block that has a block entity (a chest's contents).
package net.minecraft.world.level.block;

public interface EntityBlock {
}
