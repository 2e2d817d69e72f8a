// Stand-in for Minecraft (the game): an item type.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /** What an empty hand holds. */
    public static final Item AIR = new Item(new Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("air"))));

    public Item(Properties properties) {
        // Only the id is checked; nothing else from the properties is kept, unlike the game.
        if (properties.id == null) throw new NullPointerException("Item id not set");
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
