/* Stand-in for Mojang's Brigadier (not served by any registry here): a command that could not be parsed or run; the message says why. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
