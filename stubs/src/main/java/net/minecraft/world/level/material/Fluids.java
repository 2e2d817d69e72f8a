// Stand-in for Minecraft (the game): the fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final FlowingFluid WATER = new FlowingFluid(() -> Blocks.WATER);

    private Fluids() {
    }
}
