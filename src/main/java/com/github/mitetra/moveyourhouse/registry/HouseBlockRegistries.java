/*
 * Registers the house block and the item that places it when this class is initialised, both under
 * the single identifier moveyourhouse:house_block. The block key and the item key share that
 * identifier but belong to separate registries. The item is built from the block, so the block
 * field has to be initialised first, and the declaration order ensures this.
 */
package com.github.mitetra.moveyourhouse.registry;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.github.mitetra.moveyourhouse.block.HouseBlock;
import com.github.mitetra.moveyourhouse.item.ClaimCoreItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers the house block and its item under moveyourhouse:house_block.
 */
public class HouseBlockRegistries {
    private static final Identifier HOUSE_BLOCK_ID = Identifier.fromNamespaceAndPath(Moveyourhouse.MOD_ID, "house_block");
    /**
     * Same identifier, separate registry keys: block and item resolve to the same name without
     * clashing.
     */
    private static final ResourceKey<Block> HOUSE_BLOCK_KEY = ResourceKey.create(Registries.BLOCK, HOUSE_BLOCK_ID);
    private static final ResourceKey<Item> HOUSE_BLOCK_ITEM_KEY = ResourceKey.create(Registries.ITEM, HOUSE_BLOCK_ID);

    // 房子方块
    public static final Block HOUSE_BLOCK = Registry.register(BuiltInRegistries.BLOCK, HOUSE_BLOCK_KEY,
            new HouseBlock(BlockBehaviour.Properties.of().setId(HOUSE_BLOCK_KEY)));

    // 房子方块的物品
    public static final Item HOUSE_BLOCK_ITEM = Registry.register(BuiltInRegistries.ITEM, HOUSE_BLOCK_ITEM_KEY,
            new ClaimCoreItem(HOUSE_BLOCK, new Item.Properties().setId(HOUSE_BLOCK_ITEM_KEY)));

    /**
     * Loading this class registers both; onInitialize calls it once.
     */
    public static void init() {
        // The body only logs. Calling it is what forces the class to load, which runs the static
        // registrations above.
        Moveyourhouse.LOGGER.info("Registering blocks and items for " + Moveyourhouse.MOD_ID);
    }
}
