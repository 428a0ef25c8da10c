/* Stand-in for Minecraft 1.20.1 (not served by any registry here): who runs a command (a player, or the console when the entity is null), where,
   with which permission level, and where its answers go. */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import standin.Console;

public class CommandSourceStack {
    private final Entity entity;
    private final Vec3 position;
    private final Level level;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(Entity entity, Vec3 position, Level level, int permissionLevel, String name) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return (ServerLevel) level;
    }

    public MinecraftServer getServer() {
        return level.m_7654_();
    }

    /** Sends the answer to the source; with alsoToOps the other operators see it too, in grey. */
    public void m_288197_(Supplier<Component> message, boolean alsoToOps) {
        Component text = message.get();
        send(text);
        if (!alsoToOps) return;
        // The game sends this to other players only when the sendCommandFeedback game rule is on
        // and only to players on the op list, and it may also log it to the server; this stub
        // checks no game rule and treats any other player of permission level 2 or more as an
        // operator.
        for (ServerPlayer op : getServer().m_6846_().m_11314_()) {
            if (op != entity && op.getPermissionLevel() >= 2) {
                op.m_213846_(Component.m_237113_("[" + name + ": ").m_7220_(text).m_7220_(Component.m_237113_("]"))
                        .m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC));
            }
        }
    }

    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else Console.print("[Server] " + message);
    }
}
