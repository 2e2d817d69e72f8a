// Stand-in for Minecraft (the game): the players on the server; respawn makes a new player at the respawn point.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        server.services().nameToIdCache().add(new NameAndId(player.getUUID(), player.getName().getString()));
        System.out.println("[" + player.getName().getString() + "] joined at " + player.blockPosition().toShortString());
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players)
            if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players)
            if (player.getName().getString().equalsIgnoreCase(name)) return player;
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Replaces the dead player with a new one at the respawn point, or at the world spawn (0, 64, 0). */
    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean wonGame, Entity.RemovalReason removalReason) {
        players.remove(oldPlayer);
        oldPlayer.discard();
        ServerPlayer.RespawnConfig config = oldPlayer.getRespawnConfig();
        ServerLevel level = config == null ? null : server.getLevel(config.respawnData().dimension());
        BlockPos pos = level == null ? new BlockPos(0, 64, 0) : config.respawnData().pos();
        if (level == null) level = server.getLevel(Level.OVERWORLD);
        ServerPlayer newPlayer = new ServerPlayer(server, level, oldPlayer.getName().getString());
        newPlayer.setRespawnPosition(config, false);
        newPlayer.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        players.add(newPlayer);
        level.addFreshEntity(newPlayer);
        System.out.println("[" + newPlayer.getName().getString() + "] respawned at " + pos.toShortString() + " in " + level.dimension().identifier());
        return newPlayer;
    }
}
