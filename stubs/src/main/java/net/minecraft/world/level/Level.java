// Stand-in for Minecraft (the game): a flat level (bedrock at the bottom, stone up to y=63, air above) with a block map,
// whose set blocks the server saves and reads back at the next start.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** Block coordinates on X and Z stay within this distance of 0. */
    public static final int MAX_LEVEL_SIZE = 30_000_000;
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Positions whose fluid flows on the next tick. */
    protected final Set<BlockPos> pendingFluidTicks = new LinkedHashSet<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    // The 4-argument form comes first in this class file: name-only mixin selectors take it.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        blocks.put(pos, state);
        if (state.getFluidState() != null) pendingFluidTicks.add(pos);
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        if (pos.getY() == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (pos.getY() > getMinY() && pos.getY() <= 63) return Blocks.STONE.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /** The blocks set in this level, a line "x y z id [fluid amount]" each, as the server saves them. */
    public List<String> saveBlocks() {
        List<String> lines = new ArrayList<>();
        blocks.forEach((pos, state) -> lines.add(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(state.getBlock())
                + (state.getFluidState() == null ? "" : " " + state.getFluidState().amount())));
        return lines;
    }

    /** Reads back what saveBlocks gave, as the level stood: no setBlock, so mixins see nothing. */
    public void loadBlocks(List<String> lines) {
        for (String line : lines) {
            String[] w = line.split(" ");
            BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(w[3])).defaultBlockState();
            if (w.length > 4) state = new FluidState(state.getFluidState().type(), Integer.parseInt(w[4])).createLegacyBlock();
            blocks.put(new BlockPos(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2])), state);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Block entities live with their block here, so there is nothing apart from it to remove. */
    public void removeBlockEntity(BlockPos pos) {
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities))
            if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }

    /** A null player plays it for everyone nearby; the stand-in prints it. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("sound: " + sound.location() + " at " + pos.toShortString() + " in " + dimension.identifier());
    }
}
