// Stand-in for Minecraft (the game): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent END_PORTAL_SPAWN = new SoundEvent(Identifier.withDefaultNamespace("block.end_portal.spawn"));

    private SoundEvents() {
    }
}
