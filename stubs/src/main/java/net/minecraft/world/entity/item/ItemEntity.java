// Stand-in for Minecraft (the game): a dropped item. Nothing in the stand-in drops items, so none exist.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class ItemEntity extends Entity {
    private ItemEntity(Level level) {
        super(level, UUID.randomUUID());
    }

    @Override
    public Component getName() {
        return Component.literal("item");
    }
}
