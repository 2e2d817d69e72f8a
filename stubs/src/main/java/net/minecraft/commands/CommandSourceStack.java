// Stand-in for Minecraft (the game): who runs a command; here always a player.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Players here are not operators: they have level 0. */
    public boolean hasPermission(int level) {
        return level <= Commands.LEVEL_ALL;
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }
}
