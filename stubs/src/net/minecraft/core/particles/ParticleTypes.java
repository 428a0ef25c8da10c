/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the particle types the mod uses. */
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123795_ = new ParticleOptions("minecraft:poof");
}
