/*
 * Moves a player who has a house respawn binding to that house right after they respawn. The hook
 * runs when `respawn` returns, working on the new player object. It looks up whose house the
 * player is bound to and that house's centre and dimension. It then teleports the player to one
 * block above the centre and also stores that spot as their respawn point. A binding whose owner
 * has no home, or whose centre or dimension is missing, is deleted so it is not tried again. An
 * unloaded target level only skips this respawn and keeps the binding.
 */
package com.github.mitetra.moveyourhouse.mixin;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerList.class)
public class PlayerListMixin {

    /**
     * Injecting at RETURN gives access to the new ServerPlayer that `respawn` builds and returns.
     * Its position can then be changed after vanilla has placed it.
     */
    @Inject(
            method = "respawn",
            at = @At("RETURN")
    )
    private void onPlayerRespawn(ServerPlayer oldPlayer, boolean wonGame, Entity.RemovalReason removalReason, CallbackInfoReturnable<ServerPlayer> cir) {
        ServerPlayer newPlayer = cir.getReturnValue();
        if (newPlayer == null) return;

        MinecraftServer server = newPlayer.level().getServer();
        if (server == null) return;

        HouseDataComponent data = HouseDataComponent.get(server);
        if (data == null) return;

        UUID playerUuid = newPlayer.getUUID();
        // The binding maps the respawning player to a house owner, who may be a different player.
        if (!data.hasHouseRespawn(playerUuid)) return;

        UUID ownerUuid = data.getHouseRespawn(playerUuid);
        // A stale binding is removed here, so later respawns fall back to vanilla without
        // repeating the lookup.
        if (!data.hasHome(ownerUuid)) {
            data.removeHouseRespawn(playerUuid);
            return;
        }

        BlockPos houseCenter = data.getHome(ownerUuid);
        ResourceKey<Level> houseDim = data.getLevelHouse(ownerUuid);

        if (houseCenter == null || houseDim == null) {
            data.removeHouseRespawn(playerUuid);
            return;
        }

        ServerLevel targetLevel = server.getLevel(houseDim);
        // The binding is kept when the level is not loaded, so the next respawn tries again.
        if (targetLevel == null) return;

        // The spot is one block above the house centre. For a centre at (100,70,-20), the player
        // lands at (100,71,-20).
        BlockPos spawnPos = houseCenter.above();
        // The player's current yaw and pitch are passed so the facing chosen by vanilla respawn is
        // kept.
        newPlayer.teleportTo(targetLevel, spawnPos.getX(), spawnPos.getY(), spawnPos.getZ(), Relative.DELTA, newPlayer.getYRot(), newPlayer.getXRot(), false);

        // The same position, dimension and facing are written as the player's respawn data. This
        // keeps the vanilla respawn point in line with the house.
        newPlayer.setRespawnPosition(
                new ServerPlayer.RespawnConfig(
                        LevelData.RespawnData.of(houseDim, spawnPos, newPlayer.getYRot(), newPlayer.getXRot()),
                        true
                )
        , true);
    }
}
