// Stand-in for Minecraft (the game): how drawn text lines up with its x.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT, CENTER
}
