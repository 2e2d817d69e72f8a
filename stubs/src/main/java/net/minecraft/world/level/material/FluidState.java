// Stand-in for Minecraft (the game): a fluid and its amount (8 for a source, less as it flows).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public record FluidState(FlowingFluid type, int amount) {
    public BlockState createLegacyBlock() {
        return new BlockState(type.getBlock(), this);
    }
}
