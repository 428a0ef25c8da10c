/* Stand-in for Minecraft 1.20.1 (not served by any registry here): what a player may do; instabuild is creative mode. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
