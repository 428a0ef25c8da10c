/*
 * Checks three rules directly, without starting a game: the distance from a point to a line
 * segment, how a track pads its numbered checkpoints and when it counts them complete, and how
 * nickname colour codes are filtered, converted and stripped.
 */
package org.zentavik.pceutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.zentavik.pceutilities.clipboard.event.EventTracker;
import org.zentavik.pceutilities.clipboard.model.TrackData;
import org.zentavik.pceutilities.commands.ModCommands;

class RulesTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(10, 64, 0);

    @Test
    void nearLineMeasuresToTheSegment() {
        // Segment AB runs 10 blocks along x. A point 2 off the segment passes and a point 3 off
        // fails against 2.75. A point 2 past B passes and one 5 past fails, so distance is
        // measured to the nearest end rather than to an endless line. A null or zero-length
        // segment matches nothing.
        assertTrue(EventTracker.isNearLine3D(new BlockPos(5, 64, 2), A, B, 2.75));
        assertFalse(EventTracker.isNearLine3D(new BlockPos(5, 64, 3), A, B, 2.75));
        assertTrue(EventTracker.isNearLine3D(new BlockPos(12, 64, 0), A, B, 2.75));
        assertFalse(EventTracker.isNearLine3D(new BlockPos(15, 64, 0), A, B, 2.75));
        assertFalse(EventTracker.isNearLine3D(A, A, null, 2.75));
        assertFalse(EventTracker.isNearLine3D(A, A, A, 2.75));
    }

    @Test
    void checkpointsArePaddedAndCountOnlyWhenBothEndsAreSet() {
        // Setting only point B of checkpoint 2 grows the list to three entries, indices 0 to 2. An
        // entry is complete only once both ends are set, and indices outside the list give false
        // rather than throwing.
        TrackData track = new TrackData("Oval", null, 1);
        track.setCheckpointB(2, B);

        assertEquals(3, track.getCheckpoints().size());
        assertFalse(track.isCheckpointComplete(0));
        assertFalse(track.isCheckpointComplete(2));
        track.setCheckpointA(2, A);
        assertTrue(track.isCheckpointComplete(2));
        assertEquals(new TrackData.Line(A, B), track.getCheckpoints().get(2));
        assertFalse(track.isCheckpointComplete(3));
        assertFalse(track.isCheckpointComplete(-1));
    }

    @Test
    void nicknameColourCodes() {
        // &l and &k are dropped, while &c and &r survive as §c and §r. stripColorCodes removes
        // those codes but leaves §Z in place.
        String nickname = ModCommands.parseColorCodes(ModCommands.stripUnwantedColorCodes("&cRed&lBold&kX&r"));

        assertEquals("§cRedBoldX§r", nickname);
        assertEquals("RedBoldX", ModCommands.stripColorCodes(nickname));
        assertEquals("ab§Zc", ModCommands.stripColorCodes("§ka§lb§Zc"));
    }
}
