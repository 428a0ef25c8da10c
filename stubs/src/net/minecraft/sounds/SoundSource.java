/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the volume slider a sound belongs to. */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE
}
