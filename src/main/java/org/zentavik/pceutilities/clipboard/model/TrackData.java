/*
 * Holds one race track: a fixed name, dimension and lap count, mutable start and finish line
 * corners, an index-addressed list of checkpoint lines, and maps for registered players and horse
 * names. Checkpoints are filled in corner by corner. Setting either corner of index n pads the
 * list with empty lines up to n, and a checkpoint counts only once both of its corners are set.
 * Tracks compare and hash by case-insensitive name, so a set or map keyed by TrackData treats
 * "Oval" and "oval" as the same track.
 */
package org.zentavik.pceutilities.clipboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class TrackData {

    private final String name;
    private final ResourceKey<Level> dimension;

    // Start- und Ziellinie
    private BlockPos startA;
    private BlockPos startB;
    private BlockPos finishA;
    private BlockPos finishB;

    // Standard-Rundenzahl für das Rennen (maximal 25)
    private final int defaultLaps;

    private Map<String, List<UUID>> registeredPlayers = new HashMap<>();
    private Map<UUID, String> registeredHorseNames = new HashMap<>();

    public TrackData(String name, ResourceKey<Level> dimension, int defaultLaps) {
        this.name = name;
        this.dimension = dimension;
        // Only the upper bound is capped: 40 becomes 25, while 0 or a negative value is stored
        // unchanged.
        this.defaultLaps = Math.min(defaultLaps, 25);
    }

    public String getName() { return name; }
    public ResourceKey<Level> getDimension() { return dimension; }
    public int getDefaultLaps() { return defaultLaps; }

    public BlockPos getStartA() { return startA; }
    public void setStartA(BlockPos startA) { this.startA = startA; }
    public BlockPos getStartB() { return startB; }
    public void setStartB(BlockPos startB) { this.startB = startB; }
    public BlockPos getFinishA() { return finishA; }
    public void setFinishA(BlockPos finishA) { this.finishA = finishA; }
    public BlockPos getFinishB() { return finishB; }
    public void setFinishB(BlockPos finishB) { this.finishB = finishB; }

    // Multi-Checkpoints
    public record Line(BlockPos a, BlockPos b) {}
    private final List<Line> checkpoints = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made by callers alter this track's checkpoints
     * directly.
     */
    public List<Line> getCheckpoints() { return checkpoints; }
    public void clearCheckpoints() { checkpoints.clear(); }
    /**
     * Appends Line(null, null) placeholders until size exceeds indexInclusive, so a list of 2
     * entries grows to 5 for index 4. A negative index adds nothing, so the setters below need
     * index >= 0 for their get to succeed.
     */
    public void ensureCheckpointSize(int indexInclusive) {
        while (checkpoints.size() <= indexInclusive) checkpoints.add(new Line(null, null));
    }
    /**
     * Line is a record and cannot be changed in place, so the entry is replaced with a new Line
     * that keeps the existing other corner.
     */
    public void setCheckpointA(int index, BlockPos a) {
        ensureCheckpointSize(index);
        Line l = checkpoints.get(index);
        checkpoints.set(index, new Line(a, l.b()));
    }
    public void setCheckpointB(int index, BlockPos b) {
        ensureCheckpointSize(index);
        Line l = checkpoints.get(index);
        checkpoints.set(index, new Line(l.a(), b));
    }
    /**
     * Out-of-range indexes return false instead of throwing, and padding entries stay incomplete
     * until both corners have been set.
     */
    public boolean isCheckpointComplete(int index) {
        if (index < 0 || index >= checkpoints.size()) return false;
        Line l = checkpoints.get(index);
        return l != null && l.a() != null && l.b() != null;
    }

    // Strecken gelten als gleich, wenn ihre Namen ohne Groß-/Kleinschreibung übereinstimmen
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackData that)) return false;
        return name.equalsIgnoreCase(that.name);
    }

    @Override
    public int hashCode() {
        // The name is lowercased before hashing so that names which are equal under
        // equalsIgnoreCase in equals also produce the same hash.
        return Objects.hash(name.toLowerCase());
    }
}
