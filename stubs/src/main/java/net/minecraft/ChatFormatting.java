// Stand-in for Minecraft (the game): text colours.
package net.minecraft;

public enum ChatFormatting {
    RED, GREEN, GOLD, YELLOW
}
