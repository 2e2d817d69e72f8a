// Stand-in for Brigadier (Mojang's command library): holds the command tree, runs typed commands and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // A literal named like one already registered is merged into it.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Runs a command line (without the leading '/'): words separated by single spaces.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip();
                if (!reader.canRead()) {
                    throw new CommandSyntaxException("Unknown or incomplete command: " + input);
                }
            }
            node = parseChild(node, reader, source, arguments, input);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments, String input) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : usableChildren(node, source)) {
            reader.setCursor(start);
            try {
                child.parse(reader, arguments);
                if (reader.getCursor() == start) {
                    throw new CommandSyntaxException("Expected " + child.getName() + " at position " + start + ": " + input);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position "
                            + reader.getCursor() + ": " + input);
                }
                // The first child that reads a whole word is taken, and later words never send
                // parsing back to try a sibling; Brigadier parses every usable branch to the end
                // and keeps the one that read furthest without errors.
                return child;
            } catch (CommandSyntaxException e) {
                if (!(child instanceof LiteralCommandNode)) {
                    argumentError = e;
                }
            }
        }
        reader.setCursor(start);
        if (argumentError != null) {
            throw argumentError;
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    // The children the source may use, literals before arguments.
    private List<CommandNode<S>> usableChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                (child instanceof LiteralCommandNode ? literals : others).add(child);
            }
        }
        literals.addAll(others);
        return literals;
    }

    // Completions of the last word of a partly typed command line (without the leading '/'):
    // whole texts for that word, starting with what is typed of it (ignoring case), sorted.
    public List<String> getCompletions(String partialInput, S source) {
        // Brigadier's own dispatcher has no such method; it completes through parse() and
        // getCompletionSuggestions(), which give a future of Suggestions that carries the range of
        // text to replace.
        StringReader reader = new StringReader(partialInput);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            CommandNode<S> next = null;
            for (CommandNode<S> child : usableChildren(node, source)) {
                reader.setCursor(start);
                try {
                    child.parse(reader, arguments);
                    if (reader.getCursor() > start && reader.canRead() && reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    // not a whole word of this child: try the next one
                }
            }
            if (next == null) {
                return suggest(node, partialInput, start, source, arguments);
            }
            reader.skip();
            node = next;
        }
    }

    private List<String> suggest(CommandNode<S> node, String input, int start, S source, Map<String, Object> arguments) {
        CommandContext<S> context = new CommandContext<>(source, arguments);
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(node, source)) {
            try {
                texts.addAll(child.listSuggestions(context, new SuggestionsBuilder()).join().getList());
            } catch (CommandSyntaxException e) {
                // this child offers nothing
            }
        }
        return texts.stream().filter(text -> text.toLowerCase(Locale.ROOT).startsWith(typed)).distinct().sorted().toList();
    }
}
