// Stand-in for Brigadier (Mojang's command library): reads words and quoted strings from a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    // A quoted string ("..." or '...') with backslash escaping the quote or a backslash, else a word.
    public String readString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char quote = peek();
        if (quote != '"' && quote != '\'') {
            return readUnquotedString();
        }
        int start = cursor;
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\') {
                if (!canRead()) {
                    break;
                }
                char next = read();
                if (next != quote && next != '\\') {
                    // The cursor goes back to the backslash here; Brigadier's reader steps back by
                    // one only, onto the character after the backslash.
                    cursor -= 2;
                    throw new CommandSyntaxException("Invalid escape sequence '\\" + next + "' in quoted string at position " + cursor);
                }
                result.append(next);
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        // In this stub the cursor returns to the opening quote; Brigadier's reader throws with the
        // cursor left at the end of the input.
        cursor = start;
        throw new CommandSyntaxException("Unclosed quoted string at position " + start);
    }
}
