// Stand-in for Minecraft (the game): a level on the server, with its players, forced chunks and fluid ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel extends Level {
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private final RandomSource random = RandomSource.create();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : List.copyOf(entities))
            if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    /** Returns whether the chunk's forced state changed, and prints a change. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        boolean changed = forced ? forcedChunks.add(new ChunkPos(x, z)) : forcedChunks.remove(new ChunkPos(x, z));
        if (changed) System.out.println("chunk " + x + ", " + z + (forced ? " forced" : " released") + " in " + dimension().identifier());
        return changed;
    }

    public Set<ChunkPos> getForcedChunks() {
        return Set.copyOf(forcedChunks);
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Fluids set since the last tick flow one step. */
    public void tick() {
        List<BlockPos> due = new ArrayList<>(pendingFluidTicks);
        pendingFluidTicks.clear();
        for (BlockPos pos : due) {
            FluidState fluid = getBlockState(pos).getFluidState();
            if (fluid != null) fluid.type().tick(this, pos, fluid);
        }
    }
}
