// Stand-in for Minecraft (the game): a copy of the blocks in a box, placed again elsewhere.
// The stand-in's only entities are players, which a structure never takes, so no entities are copied.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    /** Block states by position relative to the box's lowest corner. */
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, List<Block> toIgnore) {
        blocks.clear();
        this.size = size;
        for (int x = 0; x < size.getX(); x++)
            for (int y = 0; y < size.getY(); y++)
                for (int z = 0; z < size.getZ(); z++) {
                    BlockState state = level.getBlockState(origin.offset(x, y, z));
                    if (!toIgnore.contains(state.getBlock())) blocks.put(new BlockPos(x, y, z), state);
                }
    }

    public Vec3i getSize() {
        return size;
    }

    /** Sets each copied block at offset plus its relative position. */
    public boolean placeInWorld(ServerLevel level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos rel = block.getKey();
            level.setBlock(offset.offset(rel.getX(), rel.getY(), rel.getZ()), block.getValue(), flags);
        }
        return !blocks.isEmpty();
    }
}
