// Stand-in for Minecraft (the game): a fluid that flows down and sideways into air, one less each block sideways.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid {
    private final Supplier<Block> block;

    public FlowingFluid(Supplier<Block> block) {
        this.block = block;
    }

    public Block getBlock() {
        return block.get();
    }

    public FluidState getSource() {
        return new FluidState(this, 8);
    }

    /** One tick of the fluid at pos: falls into air below, else spreads into air beside. */
    public void tick(LevelAccessor level, BlockPos pos, FluidState fluid) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        if (belowState.isAir()) {
            spreadTo(level, below, belowState, Direction.DOWN, new FluidState(this, fluid.amount()));
            return;
        }
        if (fluid.amount() <= 1) return;
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = pos.relative(dir);
            BlockState sideState = level.getBlockState(side);
            if (sideState.isAir())
                spreadTo(level, side, sideState, dir, new FluidState(this, fluid.amount() - 1));
        }
    }

    protected void spreadTo(LevelAccessor level, BlockPos pos, BlockState state, Direction direction, FluidState fluidState) {
        level.setBlock(pos, fluidState.createLegacyBlock(), 3);
    }
}
