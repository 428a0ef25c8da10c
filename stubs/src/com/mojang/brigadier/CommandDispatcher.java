/* Stand-in for Mojang's Brigadier (not served by any registry here): registers command trees, parses and runs input, and offers completions. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the command under the root, merging with a literal of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node held by the root after merging, unlike Brigadier, which returns the
        // freshly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = root;
        try {
            while (true) {
                node = matchChild(node, reader, context);
                if (!reader.canRead()) {
                    if (node.getCommand() == null) {
                        throw new CommandSyntaxException(UNKNOWN_COMMAND);
                    }
                    context.withCommand(node.getCommand());
                    return new ParseResults<>(context, reader, null);
                }
                reader.skip();
            }
        } catch (CommandSyntaxException e) {
            return new ParseResults<>(context, reader, e);
        }
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) {
            throw parse.getException();
        }
        CommandContextBuilder<S> context = parse.getContext();
        // Runs the one matched command once; Brigadier also follows redirects and forks and
        // reports results to a consumer, which this stub leaves out.
        return context.getCommand().run(context.build(parse.getReader().getString()));
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        S source = parse.getContext().getSource();
        StringReader reader = new StringReader(input);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = root;
        int start = 0;
        // Walk over complete tokens that are followed by a space; the rest is the partial text.
        while (reader.canRead()) {
            CommandContextBuilder<S> attempt = context.copy();
            CommandNode<S> child;
            try {
                child = matchChild(node, reader, attempt);
            } catch (CommandSyntaxException e) {
                break;
            }
            if (!reader.canRead()) {
                break;
            }
            reader.skip();
            context = attempt;
            node = child;
            start = reader.getCursor();
        }

        CommandContext<S> suggestionContext = context.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(suggestionContext, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // A provider that cannot suggest anything here simply adds nothing.
            }
        }
        String prefix = input.substring(start).toLowerCase(Locale.ROOT);
        // Suggestions are joined in child order with duplicates kept and filtered here by the
        // typed prefix, unlike Brigadier, whose merge removes duplicates and sorts them.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            List<String> texts = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (String text : future.join().getList()) {
                    if (text.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                        texts.add(text);
                    }
                }
            }
            return new Suggestions(texts);
        });
    }

    /**
     * Matches the next token against the visible children of the node, literals first.
     * Moves the reader past the token and returns the child, or throws the parse error.
     */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context)
            throws CommandSyntaxException {
        S source = context.getSource();
        CommandSyntaxException argumentError = null;
        int argumentsTried = 0;
        if (reader.canRead() && reader.peek() != ' ') {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source) && child.parse(reader, context)) {
                    return child;
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode && child.canUse(source)) {
                    argumentsTried++;
                    try {
                        if (child.parse(reader, context)) {
                            return child;
                        }
                    } catch (CommandSyntaxException e) {
                        argumentError = e;
                    }
                }
            }
        }
        if (node == root) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        }
        if (argumentsTried == 1 && argumentError != null) {
            throw argumentError;
        }
        throw new CommandSyntaxException(INCORRECT_ARGUMENT);
    }
}
