/* Stand-in for Minecraft 1.20.1 (not served by any registry here): how a right click went. */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
