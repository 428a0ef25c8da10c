/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the keys of the three dimension types. */
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltinDimensionTypes {
    public static final ResourceKey<Object> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION_TYPE, new ResourceLocation("overworld"));
    public static final ResourceKey<Object> f_223539_ = ResourceKey.m_135785_(Registries.DIMENSION_TYPE, new ResourceLocation("the_nether"));
    public static final ResourceKey<Object> f_223540_ = ResourceKey.m_135785_(Registries.DIMENSION_TYPE, new ResourceLocation("the_end"));
}
