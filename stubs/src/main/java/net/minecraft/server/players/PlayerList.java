// Stand-in for Minecraft (the game): the players on the server; respawn makes a new player at the respawn point.
// Respawn points are saved by UUID and given back to a player who joins.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    /** Respawn points by player, as last saved or read back. */
    private final Map<UUID, ServerPlayer.RespawnConfig> respawnPoints = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        player.setRespawnPosition(respawnPoints.get(player.getUUID()), false);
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

    /** Each player's respawn point, a line "uuid dimension x y z yaw pitch forced" each, as the server saves them. */
    public List<String> saveRespawnPoints() {
        for (ServerPlayer player : players) {
            if (player.getRespawnConfig() == null) respawnPoints.remove(player.getUUID());
            else respawnPoints.put(player.getUUID(), player.getRespawnConfig());
        }
        List<String> lines = new ArrayList<>();
        respawnPoints.forEach((id, config) -> {
            LevelData.RespawnData data = config.respawnData();
            lines.add(id + " " + data.dimension().identifier() + " " + data.pos().getX() + " " + data.pos().getY() + " " + data.pos().getZ()
                    + " " + data.yaw() + " " + data.pitch() + " " + config.forced());
        });
        return lines;
    }

    /** Reads back what saveRespawnPoints gave. */
    public void loadRespawnPoints(List<String> lines) {
        for (String line : lines) {
            String[] w = line.split(" ");
            respawnPoints.put(UUID.fromString(w[0]), new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(
                    ResourceKey.create(Registries.DIMENSION, Identifier.parse(w[1])),
                    new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])),
                    Float.parseFloat(w[5]), Float.parseFloat(w[6])), Boolean.parseBoolean(w[7])));
        }
    }
}
