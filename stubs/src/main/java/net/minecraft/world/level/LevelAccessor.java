// Stand-in for Minecraft (the game): reading and writing a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    boolean isClientSide();

    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }
}
