/* Stand-in for Mojang's Brigadier (not served by any registry here): a word, a quotable phrase, or the rest of the line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, PHRASE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** One unquoted word. */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    /** One quoted phrase or one unquoted word. */
    public static StringArgumentType string() {
        return new StringArgumentType(Kind.PHRASE);
    }

    /** Everything left on the line, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (kind) {
            case WORD:
                return reader.readUnquotedString();
            case PHRASE:
                return reader.readString();
            default:
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return text;
        }
    }
}
