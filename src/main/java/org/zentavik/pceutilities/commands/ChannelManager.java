/*
 * Tracks per-player staff send mode in a thread-safe static map that holds only players with the
 * mode on. Absent players read as off, and both turning the mode off and calling clear remove the
 * entry.
 */
package org.zentavik.pceutilities.commands;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {

    // Enthält nur Spieler mit aktivem Staff-Sendemodus
    private static final ConcurrentHashMap<UUID, Boolean> STAFF_SEND_MODE = new ConcurrentHashMap<>();

    public static boolean isStaffSendMode(UUID uuid) {
        return STAFF_SEND_MODE.getOrDefault(uuid, false);
    }

    public static void setStaffSendMode(UUID uuid, boolean staffMode) {
        if (staffMode) STAFF_SEND_MODE.put(uuid, true);
        else STAFF_SEND_MODE.remove(uuid);
    }

    public static void clear(UUID uuid) {
        STAFF_SEND_MODE.remove(uuid);
    }
}
