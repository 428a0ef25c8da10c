/*
 * Keeps a registry of race tracks in static maps, keyed by lowercased name, and stores it as
 * pretty-printed JSON in clipboard_tracks.json under a path taken from the server. Tracks are
 * registered first. Checkpoint setters write the file at once. Start and finish lines take two
 * calls, with the first point held in a pending map. saveTracks rewrites the whole registry and
 * loadTracks replaces it from disk. Start and finish points go through BlockPosAdapter as "x,y,z"
 * strings, while checkpoints are written as {x,y,z} objects whose array position is their index.
 */
package org.zentavik.pceutilities.clipboard.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.zentavik.pceutilities.clipboard.Clipboard;
import org.zentavik.pceutilities.clipboard.model.TrackData;

public class TrackManager {
    /**
     * Keys are lowercased while TrackData keeps the name as given, so a track named "Loop" is
     * stored under "loop".
     */
    private static final Map<String, TrackData> registeredTracks = new HashMap<>();
    /**
     * Holds the first start-line point per track name exactly as passed, not lowercased, until the
     * second call arrives.
     */
    private static final Map<String, BlockPos> pendingStart = new HashMap<>();
    private static final Map<String, BlockPos> pendingFinish = new HashMap<>();
    /**
     * The BlockPos adapter is what turns start and finish points into "x,y,z" strings. Checkpoints
     * bypass it through posToJson.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(BlockPos.class, new BlockPosAdapter())
            .registerTypeAdapter(ResourceKey.class, new ResourceKeyAdapter())
            .create();


    private static File getSaveFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("clipboard_tracks.json").toFile();
    }

    // Registration and Retrieval
    public static void registerTrack(String name, ResourceKey<Level> dimension) {
        // putIfAbsent means registering "LOOP" after "Loop" keeps the existing track and all its
        // points. New tracks start with 1 default lap.
        registeredTracks.putIfAbsent(name.toLowerCase(), new TrackData(name, dimension, 1));
    }

    public static TrackData getTrack(String name) {
        // Lowercasing here matches registerTrack. A null result makes the setters below return
        // without doing anything.
        return registeredTracks.get(name.toLowerCase());
    }

    // checkpoint save helper
    private static JsonObject posToJson(BlockPos p) {
        // Writes the coordinates as separate integer fields rather than the adapter's string form.
        // jsonToPos reads back exactly this shape.
        JsonObject o = new JsonObject();
        o.addProperty("x", p.m_123341_());
        o.addProperty("y", p.m_123342_());
        o.addProperty("z", p.m_123343_());
        return o;
    }

    // checkpoint load helper
    private static BlockPos jsonToPos(JsonObject o) {
        // A missing or non-numeric x, y or z throws here, and loadTracks' catch then ends the
        // load.
        return new BlockPos(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt());
    }

    // checkpoints setter and deleter
    public static void setCheckpointPointA(String trackName, int index, BlockPos a) {
        TrackData t = getTrack(trackName);
        if (t == null) return;
        // Every checkpoint change is written to disk at once through saveTracks(), which needs a
        // running server.
        t.setCheckpointA(index, a);
        saveTracks();
    }

    public static void setCheckpointPointB(String trackName, int index, BlockPos b) {
        TrackData t = getTrack(trackName);
        if (t == null) return;
        t.setCheckpointB(index, b);
        saveTracks();
    }


    public static void clearCheckpoints(String trackName) {
        TrackData t = getTrack(trackName);
        if (t == null) return;
        t.clearCheckpoints();
        saveTracks();
    }

    public static void saveTracks(MinecraftServer server) {
        File file = getSaveFile(server);
        // FileWriter empties the file on open. Any exception is logged and not rethrown, so
        // callers cannot tell whether the save succeeded.
        try (FileWriter writer = new FileWriter(file)) {
            JsonObject root = new JsonObject();

            for (Map.Entry<String, TrackData> entry : registeredTracks.entrySet()) {
                JsonObject trackJson = new JsonObject();
                TrackData track = entry.getValue();

                // Stored as the key's location string, which loadTracks parses back into a key in
                // the same registry.
                trackJson.addProperty("dimension", track.getDimension().m_135782_().toString());
                // A null point becomes JSON null and any other point becomes an "x,y,z" string.
                trackJson.add("startA", GSON.toJsonTree(track.getStartA()));
                trackJson.add("startB", GSON.toJsonTree(track.getStartB()));

                JsonArray cps = new JsonArray();
                for (TrackData.Line line : track.getCheckpoints()) {
                    // A null line or a missing end still adds an empty or partial object, so array
                    // position keeps matching the checkpoint index.
                    JsonObject cp = new JsonObject();

                    if (line != null && line.a() != null)
                        cp.add("a", posToJson(line.a()));
                    if (line != null && line.b() != null)
                        cp.add("b", posToJson(line.b()));

                    cps.add(cp);
                }
                trackJson.add("checkpoints", cps);

                trackJson.add("finishA", GSON.toJsonTree(track.getFinishA()));
                trackJson.add("finishB", GSON.toJsonTree(track.getFinishB()));
                trackJson.addProperty("defaultLaps", track.getDefaultLaps());

                // The key written is the lowercased map key, and loadTracks uses it as the track
                // name, so "Loop" comes back named "loop".
                root.add(entry.getKey(), trackJson);
            }

            GSON.toJson(root, writer);
            Clipboard.LOGGER.info("Saved {} registered tracks.", registeredTracks.size());
        } catch (Exception e) {
            Clipboard.LOGGER.error("Failed to save tracks!", e);
        }
    }

    public static void loadTracks(MinecraftServer server) {
        Clipboard.LOGGER.info(">> TrackManager.loadTracks() called");
        File file = getSaveFile(server);
        if (!file.exists()) {
            Clipboard.LOGGER.warn("No track file found at: {}", file.getAbsolutePath());
            return;
        }

        try (FileReader reader = new FileReader(file)) {
            // Parsing happens before the clear, so an unreadable file or a top level that is not
            // an object leaves the current registry untouched.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            registeredTracks.clear();

            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonObject data = entry.getValue().getAsJsonObject();
                String name = entry.getKey();

                // A missing dimension or defaultLaps throws. Tracks added before that point stay
                // loaded and later ones are skipped.
                ResourceLocation dimKey = new ResourceLocation(data.get("dimension").getAsString());
                ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimKey);
                TrackData track = new TrackData(name, dimension, data.get("defaultLaps").getAsInt());

                // Removes any checkpoints TrackData starts with, so only the file's entries
                // remain.
                track.clearCheckpoints();

                // checkpoints keep their array index
                if (data.has("checkpoints") && data.get("checkpoints").isJsonArray()) {
                    JsonArray cps = data.getAsJsonArray("checkpoints");
                    // Non-object entries are skipped but still take up an index, so [{...}, null,
                    // {...}] fills indices 0 and 2.
                    for (int i = 0; i < cps.size(); i++) {
                        if (cps.get(i).isJsonObject()) {
                            JsonObject cp = cps.get(i).getAsJsonObject();

                            if (cp.has("a") && cp.get("a").isJsonObject()) {
                                track.setCheckpointA(i, jsonToPos(cp.getAsJsonObject("a")));
                            }
                            if (cp.has("b") && cp.get("b").isJsonObject()) {
                                track.setCheckpointB(i, jsonToPos(cp.getAsJsonObject("b")));
                            }
                        }
                    }
                }

                // Gson gives null for an absent or JSON-null field, so unset points stay null. A
                // malformed string throws inside the adapter.
                track.setStartA(GSON.fromJson(data.get("startA"), BlockPos.class));
                track.setStartB(GSON.fromJson(data.get("startB"), BlockPos.class));

                track.setFinishA(GSON.fromJson(data.get("finishA"), BlockPos.class));
                track.setFinishB(GSON.fromJson(data.get("finishB"), BlockPos.class));

                registeredTracks.put(entry.getKey().toLowerCase(), track);
            }

            Clipboard.LOGGER.info("Loaded {} tracks from disk.", registeredTracks.size());
        } catch (Exception e) {
            Clipboard.LOGGER.error("Failed to load tracks!", e);
        }
    }


    // STARTLINE
    // first call stores a pending point, second call sets both ends of the line
    public static void setStartLinePoint(String trackName, BlockPos pos) {
        TrackData track = getTrack(trackName);
        if (track == null) return;

        // The first call with P1 stores P1. A second call with P2 sets startA=P1 and startB=P2 and
        // clears the pending entry, so a third call starts a new pair. Both calls must spell the
        // name the same way.
        if (pendingStart.containsKey(trackName)) {
            track.setStartA(pendingStart.get(trackName));
            track.setStartB(pos);
            pendingStart.remove(trackName);
        } else {
            // Neither branch saves, so the line reaches disk only on the next saveTracks.
            pendingStart.put(trackName, pos);
        }
    }


    // FINISHLINE
    public static void setFinishLinePoint(String trackName, BlockPos pos) {
        TrackData track = getTrack(trackName);
        if (track == null) return;
        // Pairs points the same way as setStartLinePoint, using its own pending map so start and
        // finish clicks never mix.
        if (pendingFinish.containsKey(trackName)) {
            track.setFinishA(pendingFinish.get(trackName));
            track.setFinishB(pos);
            pendingFinish.remove(trackName);
        } else {
            pendingFinish.put(trackName, pos);
        }
    }

    public static void saveTracks() {
        // requireNonNull throws NullPointerException when no server is current, for example before
        // startup.
        MinecraftServer server = Objects.requireNonNull(ServerLifecycleHooks.getCurrentServer());
        saveTracks(server);
    }

    public static void loadTracks() {
        MinecraftServer server = Objects.requireNonNull(ServerLifecycleHooks.getCurrentServer());
        loadTracks(server);
    }
    // Gson Adapters
    private static class BlockPosAdapter implements JsonSerializer<BlockPos>, JsonDeserializer<BlockPos> {
        @Override
        public JsonElement serialize(BlockPos src, Type typeOfSrc, JsonSerializationContext context) {
            // Joins the coordinates with commas and no spaces, for example (10, 64, -3) becomes
            // "10,64,-3".
            return new JsonPrimitive(src.m_123341_() + "," + src.m_123342_() + "," + src.m_123343_());
        }

        @Override
        public BlockPos deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Expects that exact form. Fewer than three parts or non-integer text throws.
            String[] parts = json.getAsString().split(",");
            return new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
    }

    private static class ResourceKeyAdapter implements JsonSerializer<ResourceKey>, JsonDeserializer<ResourceKey> {
        @Override
        public JsonElement serialize(ResourceKey src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.m_135782_().toString());
        }

        @Override
        public ResourceKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Always builds the key in the same registry loadTracks uses for track dimensions.
            return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(json.getAsString()));
        }
    }


}
