// Stand-in for Minecraft (the game): the server's command dispatcher; errors go back to the source as the game does.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class Commands {
    public static final int LEVEL_ALL = 0;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs "/command ..."; a syntax error or an exception in the command is reported to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    public enum CommandSelection {
        INTEGRATED
    }
}
