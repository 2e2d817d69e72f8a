// Stand-in for Minecraft (the game): a block in the world; water states also carry their fluid amount.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    /**
     * Encodes only the block id, so the fluid amount is lost; the game's codec also keeps state
     * properties.
     */
    public static final Codec<BlockState> CODEC = Codec.STRING.xmap(
            id -> BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).defaultBlockState(),
            state -> BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    private final Block block;
    private final FluidState fluidState;

    public BlockState(Block block, FluidState fluidState) {
        this.block = block;
        this.fluidState = fluidState;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == net.minecraft.world.level.block.Blocks.AIR;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    /** Null for a block that holds no fluid. */
    public FluidState getFluidState() {
        // The game never gives null here, but an empty fluid state.
        return fluidState;
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
}
