// Stand-in for Minecraft (the game): clears a player's title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet<Object> {
}
