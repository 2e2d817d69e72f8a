// Stand-in for Minecraft (the game): a chunk's coordinates.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
