/*
 * Stores at most one focus target per viewer in a thread-safe static map. setTarget overwrites any
 * earlier target, and getTarget returns null for a viewer who has no target set or whose target
 * was cleared.
 */
package org.zentavik.pceutilities.commands;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FocusManager {
    private static final ConcurrentHashMap<UUID, UUID> FOCUS_TARGET = new ConcurrentHashMap<>();

    public static UUID getTarget(UUID viewerUuid) {
        return FOCUS_TARGET.get(viewerUuid);
    }

    public static void setTarget(UUID viewerUuid, UUID targetUuid) {
        FOCUS_TARGET.put(viewerUuid, targetUuid);
    }

    public static void clear(UUID viewerUuid) {
        FOCUS_TARGET.remove(viewerUuid);
    }
}
