// Stand-in for Minecraft (the game): the client's own player; it stands where its server player stands.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public class LocalPlayer {
    private final MinecraftServer server;
    private final UUID uuid;

    public LocalPlayer(MinecraftServer server, UUID uuid) {
        this.server = server;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public BlockPos blockPosition() {
        return server.getPlayerList().getPlayer(uuid).blockPosition();
    }
}
