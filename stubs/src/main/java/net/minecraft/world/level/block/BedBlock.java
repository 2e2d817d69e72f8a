// Stand-in for Minecraft (the game): a coloured bed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BedBlock extends AbstractBedBlock {
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
