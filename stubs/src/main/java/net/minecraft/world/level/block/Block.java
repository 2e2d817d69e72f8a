// Stand-in for Minecraft (the game): a block type.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags: update neighbours and clients (3), and also at once (11). */
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;
    /** Each block's item, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK_ITEM = new HashMap<>();
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this, null);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Called after a player placed this block. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    @Override
    public Item asItem() {
        return BY_BLOCK_ITEM.getOrDefault(this, Item.AIR);
    }
}
