// Stand-in for Minecraft (the game): a player's connection; the stand-in prints the titles it carries.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private String title;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** A title is printed when it changes; fade timings are not shown. */
    public synchronized void send(Packet<?> packet) {
        String name = player.getName().getString();
        if (packet instanceof ClientboundSetTitleTextPacket set && !set.text().getString().equals(title)) {
            title = set.text().getString();
            System.out.println("[" + name + "] title: " + title);
        } else if (packet instanceof ClientboundClearTitlesPacket && title != null) {
            title = null;
            System.out.println("[" + name + "] title cleared");
        }
    }
}
