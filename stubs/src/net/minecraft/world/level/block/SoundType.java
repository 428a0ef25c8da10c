/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the sounds a block makes. */
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType f_271215_ = new SoundType();
}
