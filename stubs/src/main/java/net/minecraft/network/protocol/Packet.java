// Stand-in for Minecraft (the game): a packet the server sends a player.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
