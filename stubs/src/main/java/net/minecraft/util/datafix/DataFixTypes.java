// Stand-in for Minecraft (the game): the kind of data a saved file holds, for upgrading old saves (not done here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
