/*
 * Tracks per-player command spy in a thread-safe static map that holds only players with spy on.
 * Absent players read as off, and turning spy off removes the entry.
 */
package org.zentavik.pceutilities.commands;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CommandSpyManager {

    private static final ConcurrentHashMap<UUID, Boolean> SPY_ENABLED = new ConcurrentHashMap<>();

    public static boolean isEnabled(UUID uuid) {
        return SPY_ENABLED.getOrDefault(uuid, false);
    }

    public static void setEnabled(UUID uuid, boolean enabled) {
        if (enabled) SPY_ENABLED.put(uuid, true);
        else SPY_ENABLED.remove(uuid);
    }
}
