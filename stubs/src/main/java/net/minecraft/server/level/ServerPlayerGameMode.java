// Stand-in for Minecraft (the game): what a player's clicks do to the world.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Breaks the block: it becomes air. */
    public boolean destroyBlock(BlockPos pos) {
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** The clicked block is used first; unless that succeeds (a chest opens), a block item places its block on the clicked face. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult used = level.getBlockState(hit.getBlockPos()).useItemOn(stack, level, player, hand, hit);
        if (used != InteractionResult.SUCCESS && stack.getItem() instanceof BlockItem item) {
            BlockPos target = hit.getBlockPos().relative(hit.getDirection());
            Block block = item.getBlock();
            BlockState state = block.defaultBlockState();
            if (!level.getBlockState(target).isAir() || !level.setBlock(target, state, 11)) return InteractionResult.FAIL;
            block.setPlacedBy(level, target, state, player, stack);
            return InteractionResult.SUCCESS;
        }
        return used;
    }
}
