/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the kind of a mob. */
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE, MONSTER, MISC
}
