// Stand-in for Minecraft (the game): the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
