/* Stand-in for Forge 47 (not served by any registry here): the order listeners hear an event in, HIGHEST first. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
