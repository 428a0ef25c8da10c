/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a value that a CompoundTag holds. */
package net.minecraft.nbt;

public interface Tag {
}
