// Stand-in for Minecraft (the game): a player on the server, with a connection, a game mode and a respawn point.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        gameMode.level = level;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void sendSystemMessage(Component message) {
        show("chat", message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    @Override
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        super.teleportTo(target, x, y, z, relatives, yRot, xRot, resetCamera);
        gameMode.level = target;
        System.out.println("[" + getName().getString() + "] teleported to " + x + ", " + y + ", " + z + " in " + target.dimension().identifier());
        return true;
    }

    public void setRespawnPosition(RespawnConfig config, boolean showMessage) {
        respawnConfig = config;
        // Printed even for an unchanged point, while the game shows its message only when the
        // position or dimension changes.
        if (showMessage && config != null)
            System.out.println("[" + getName().getString() + "] respawn point: " + config.respawnData().pos().toShortString()
                    + " in " + config.respawnData().dimension().identifier());
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
