// Stand-in for Minecraft (the game): the players a player argument names (one by name, @s, or everyone with @a).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;
    private final boolean self;

    public EntitySelector(String playerName, boolean self) {
        this.playerName = playerName;
        this.self = self;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (self) return List.of(source.getPlayer());
        if (playerName == null) return List.copyOf(source.getServer().getPlayerList().getPlayers());
        ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
        // An unknown name throws here, while the game's findPlayers returns an empty list and
        // leaves the "No player was found" error to the argument.
        if (player == null) throw new CommandSyntaxException("No player was found");
        return List.of(player);
    }
}
