/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a player on the server; what it is shown is printed as "[Name] text". */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import standin.Console;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /**
     * In this stub the message is printed to the console, where the game sends it to the player's
     * client.
     */
    public void m_213846_(Component message) {
        Console.print("[" + m_36316_().getName() + "] " + message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) Console.print("[" + m_36316_().getName() + " action bar] " + message);
        else m_213846_(message);
    }
}
