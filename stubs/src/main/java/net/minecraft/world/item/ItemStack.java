// Stand-in for Minecraft (the game): a stack of one item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Item.AIR);
    private final Item item;

    public ItemStack(ItemLike item) {
        this.item = item.asItem();
    }

    public Item getItem() {
        return item;
    }
}
