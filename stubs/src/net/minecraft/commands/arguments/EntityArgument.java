/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a player argument: a name, or @a, @p, @s. */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = source.getServer().m_6846_().m_11314_();
        // Only @a, @p, @s and player names (case ignored) resolve here. The game also accepts @r,
        // @e and bracketed selector arguments, but here those are read as names, find no player
        // and throw.
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> players;
            case "@s" -> source.m_81373_() instanceof ServerPlayer self ? List.of(self) : List.of();
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.m_20183_().m_123331_(
                    net.minecraft.core.BlockPos.m_274446_(source.m_81371_())))).stream().toList();
            default -> players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
