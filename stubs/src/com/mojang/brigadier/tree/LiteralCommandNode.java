/* Stand-in for Mojang's Brigadier (not served by any registry here): a node matched by one fixed word. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        super(literal, requirement, command);
    }

    public String getLiteral() {
        return getName();
    }

    @Override
    public boolean parse(StringReader reader, CommandContextBuilder<S> context) {
        String input = reader.getString();
        int end = reader.getCursor() + getName().length();
        // A mismatch returns false and leaves the context untouched, unlike Brigadier, which
        // throws on a wrong literal and records the matched node and range.
        if (input.startsWith(getName(), reader.getCursor()) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return true;
        }
        return false;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Always suggests the literal, unlike Brigadier, which suggests it only when it starts
        // with the remaining text.
        return builder.suggest(getName()).buildFuture();
    }
}
