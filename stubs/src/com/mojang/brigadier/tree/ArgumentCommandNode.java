/* Stand-in for Mojang's Brigadier (not served by any registry here): a node that parses a value with an ArgumentType. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, SuggestionProvider<S> customSuggestions,
            Predicate<S> requirement, Command<S> command) {
        super(name, requirement, command);
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    /** The suggestion provider, or null when none was given. */
    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }

    /** Matches when the type parses at least one character and stops at a space or the end. */
    @Override
    public boolean parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        T value;
        try {
            value = type.parse(reader);
        } catch (CommandSyntaxException e) {
            reader.setCursor(start);
            throw e;
        }
        if (reader.getCursor() > start && (!reader.canRead() || reader.peek() == ' ')) {
            context.withArgument(getName(), value);
            return true;
        }
        reader.setCursor(start);
        return false;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (customSuggestions == null) {
            return builder.buildFuture();
        }
        return customSuggestions.getSuggestions(context, builder);
    }
}
