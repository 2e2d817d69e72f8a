// Stand-in for Minecraft (the game): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
