// Stand-in for Minecraft (the game, Blaze3D): kinds of input a key mapping binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
