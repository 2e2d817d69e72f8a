// Stand-in for Minecraft (the game): a bed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractBedBlock extends Block {
    protected AbstractBedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
