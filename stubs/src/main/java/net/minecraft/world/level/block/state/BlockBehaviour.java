// Stand-in for Minecraft (the game): a block's behaviour and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Block id not set");
    }

    /** A right-click on this block with a stack that is not placed. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Returns PASS; the game's default returns TRY_WITH_EMPTY_HAND, passing on to
        // useWithoutItem.
        return InteractionResult.PASS;
    }

    public static class Properties {
        private ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }
}
