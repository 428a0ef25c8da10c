/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a dimension on the server. */
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceKey<Object> dimensionType) {
        super(server, dimension, dimensionType, false);
    }
}
