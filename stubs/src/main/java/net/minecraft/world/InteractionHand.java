// Stand-in for Minecraft (the game): which hand a player uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
