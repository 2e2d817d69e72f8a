// Stand-in for Minecraft (the game): a player-shaped entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level, UUID uuid) {
        super(level, uuid);
    }
}
