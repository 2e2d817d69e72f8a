// Stand-in for Minecraft (the game): a player argument, by name or the selectors @a and @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Only @a, @s and plain names parse here; the game also accepts @p, @r, @e, selector
        // options in brackets, and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (!kind.equals("a") && !kind.equals("s")) throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
            return new EntitySelector(null, kind.equals("s"));
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name at position " + reader.getCursor());
        return new EntitySelector(name, false);
    }
}
