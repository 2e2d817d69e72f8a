// Stand-in for Minecraft (the game): registry access for command arguments; none of the mod's arguments need it.
package net.minecraft.commands;

public class CommandBuildContext {
}
