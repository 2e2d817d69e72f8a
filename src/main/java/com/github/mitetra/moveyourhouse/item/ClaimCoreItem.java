/*
 * A block item with no behaviour of its own: the constructor only hands its block and properties
 * to the parent class.
 */
package com.github.mitetra.moveyourhouse.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ClaimCoreItem extends BlockItem {
    public ClaimCoreItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
