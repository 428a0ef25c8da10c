/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the keys of the game's registries. */
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registries {
    public static final ResourceKey<Object> f_256858_ = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Object> DIMENSION_TYPE = ResourceKey.createRegistryKey(new ResourceLocation("dimension_type"));
}
