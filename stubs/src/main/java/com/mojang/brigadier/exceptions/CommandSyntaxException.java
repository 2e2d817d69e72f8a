// Stand-in for Brigadier (Mojang's command library): the error of a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
