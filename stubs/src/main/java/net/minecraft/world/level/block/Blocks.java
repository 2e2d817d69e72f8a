// Stand-in for Minecraft (the game): the vanilla blocks the mod and the console use, each with its block item.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, false);
    public static final Block STONE = register("stone", Block::new, true);
    public static final Block BEDROCK = register("bedrock", Block::new, true);
    public static final Block FIRE = register("fire", Block::new, false);
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), false);
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, true);
    public static final Block ENCHANTING_TABLE = register("enchanting_table", Block::new, true);
    public static final Block RED_BED = register("red_bed", BedBlock::new, true);
    public static final Block CHEST = register("chest", ChestBlock::new, true);
    public static final Block OBSIDIAN = register("obsidian", Block::new, true);
    public static final Block NETHERRACK = register("netherrack", Block::new, true);
    public static final Block SOUL_SAND = register("soul_sand", Block::new, true);
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, true);
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, true);

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, boolean withItem) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // Properties carry only the id; the game's blocks also set strength, sound and other
        // settings here.
        Block block = Registry.register(BuiltInRegistries.BLOCK, ResourceKey.create(Registries.BLOCK, id),
                factory.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id))));
        // Block items are made here; the game registers them in its Items class instead.
        if (withItem) {
            ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
            Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties().setId(itemKey)));
        }
        return block;
    }
}
