// Stand-in for Minecraft (the game): the block form of a fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

public class LiquidBlock extends Block {
    private final BlockState source;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        // Only one state; the game's has one per level.
        source = new BlockState(this, fluid.getSource());
    }

    @Override
    public BlockState defaultBlockState() {
        return source;
    }
}
