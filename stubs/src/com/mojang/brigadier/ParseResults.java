/* Stand-in for Mojang's Brigadier (not served by any registry here): the outcome of parsing a command: context, reader and error if any. */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final CommandSyntaxException exception;

    ParseResults(CommandContextBuilder<S> context, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.reader = reader;
        this.exception = exception;
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }

    /** getString() is the full parsed text; the cursor is where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** The error that execute will throw, or null when the command can run. */
    public CommandSyntaxException getException() {
        return exception;
    }
}
