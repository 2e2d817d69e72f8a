// Stand-in for Minecraft (the game): a creative inventory tab and the list its items are added to.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private CreativeModeTab() {
    }

    public interface Output {
        void accept(ItemLike item);
    }
}
