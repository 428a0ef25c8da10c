/*
 * Registers a staff-only "clipboard" command tree and a "register" command for players. The
 * clipboard subcommands take the caller's position and store it in TrackManager as a track's start
 * point, finish point or checkpoint ends. They can also list a track's checkpoints, and host,
 * start or conclude races through EventTracker. A checkpoint takes two calls with the same track
 * and index: the first stores point A and notes it in pendingCheckpointA, the second stores point
 * B and removes that note. Registration reads the ridden horse's SpeedLevel to choose a speed
 * division, records the player in playerRegistrations in memory, and then POSTs the entry as JSON
 * to API_URL.
 */
package org.zentavik.pceutilities.clipboard.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.zentavik.pceutilities.clipboard.data.TrackManager;
import org.zentavik.pceutilities.clipboard.event.EventTracker;
import org.zentavik.pceutilities.clipboard.model.TrackData;
import org.zentavik.pceutilities.commands.ModCommands;

/**
 * Has only static state and helpers, so every map here is shared by all callers on the server for
 * as long as the class is loaded.
 */
public class ClipboardCommand {
    /**
     * Endpoint that sendRegistration POSTs to; a new connection is opened for every registration.
     */
    private static final String API_URL = "http://registration.example:3002/register";

    /**
     * Maps a division name such as "speed3", or its reserve "speed3r", to the entries registered
     * in it; within this class only the register command adds to it, and nothing here removes
     * entries.
     */
    public static final Map<String, List<RegistrationEntry>> playerRegistrations = new ConcurrentHashMap<>();

    /**
     * One checkpoint as two end positions; either end may be null while the checkpoint is only
     * half set or is a padding slot.
     */
    public record CheckpointLine(BlockPos a, BlockPos b) {
    }

    /**
     * Checkpoint lines per track, keyed by lower-cased track name so that "Oval" and "oval" share
     * one list; a line's list position is its zero-based checkpoint index.
     */
    private static final Map<String, List<CheckpointLine>> trackCheckpoints = new ConcurrentHashMap<>();
    /**
     * Holds point A for a checkpoint whose point B is not set yet, under keys like "oval#2"
     * (lower-cased track, '#', zero-based index); while a key is present, the next checkpoint call
     * for that slot stores point B.
     */
    private static final Map<String, BlockPos> pendingCheckpointA = new ConcurrentHashMap<>(); // key: track#index

    /**
     * Returns a new list so callers can read or change it without touching the stored one; a null
     * name or an unknown track gives an empty immutable list, and the name is lower-cased to match
     * how keys are stored.
     */
    public static List<CheckpointLine> getCheckpointsForTrack(String trackName) {
        if (trackName == null) return List.of();
        List<CheckpointLine> list = trackCheckpoints.get(trackName.toLowerCase());
        if (list == null) return List.of();
        return new ArrayList<>(list);
    }

    /**
     * Pads with empty lines until indexInclusive is a valid position, so a later set(index, ...)
     * cannot go out of bounds; for example, size 1 and index 3 adds three blank lines, giving size
     * 4.
     */
    private static void ensureCheckpointSize(List<CheckpointLine> list, int indexInclusive) {
        while (list.size() <= indexInclusive) {
            list.add(new CheckpointLine(null, null));
        }
    }

    /**
     * Records are immutable, so the slot is rebuilt with the new A and the old B; the track's list
     * is created and padded first if needed.
     */
    private static void setCheckpointA(String trackName, int index, BlockPos a) {
        String key = trackName.toLowerCase();
        List<CheckpointLine> list = trackCheckpoints.computeIfAbsent(key, k -> new ArrayList<>());
        ensureCheckpointSize(list, index);
        CheckpointLine existing = list.get(index);
        list.set(index, new CheckpointLine(a, existing.b()));
    }

    /**
     * Mirror of setCheckpointA: keeps the existing A and puts in the new B.
     */
    private static void setCheckpointB(String trackName, int index, BlockPos b) {
        String key = trackName.toLowerCase();
        List<CheckpointLine> list = trackCheckpoints.computeIfAbsent(key, k -> new ArrayList<>());
        ensureCheckpointSize(list, index);
        CheckpointLine existing = list.get(index);
        list.set(index, new CheckpointLine(existing.a(), b));
    }

    /**
     * A line counts only when both ends are set, so padding lines and half-set checkpoints fail
     * this test.
     */
    private static boolean isCheckpointComplete(CheckpointLine line) {
        return line != null && line.a() != null && line.b() != null;
    }

    // Escapes a value for use inside a JSON string literal; null stays null
    private static String escapeJson(String value) {
        if (value == null) return null;
        // Capacity starts at the input length because most characters are copied unchanged.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A quote or backslash gets a backslash in front, so a name like a"b becomes a\"b and
            // cannot end the JSON string early.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs synchronously on the calling thread and blocks until the server answers, the
     * connection fails or a timeout passes; every exception is printed and swallowed, so callers
     * never learn of a failure. A null argument is escaped to null and String.format then writes
     * the text null between the quotes.
     */
    public static void sendRegistration(String track, String division, String playerName, String horseName) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(API_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Output must be enabled before getOutputStream is called, or writing the request body
            // would fail.
            connection.setDoOutput(true);
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(8000);

            // Every value is escaped before it goes between the template's quotes, so names with
            // quotes or control characters still give valid JSON.
            String jsonInputString = String.format(
                    "{\"track\":\"%s\", \"division\":\"%s\", \"playerName\":\"%s\", \"horseName\":\"%s\"}",
                    escapeJson(track), escapeJson(division), escapeJson(playerName), escapeJson(horseName)
            );

            // try-with-resources closes the stream, which finishes the request body before the
            // response code is read.
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // getResponseCode sends the request if it has not gone yet and waits for the reply;
            // only 200 counts as success, so any other status, 201 included, prints the failure
            // message.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                System.out.println("Failed to send registration.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; the null check covers a failure before a connection
            // object existed, such as a malformed URL.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Adds two roots: "clipboard", with subcommands for track setup and race control, and
     * "register", which has no permission check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("clipboard")
                .requires(src -> {
                    // Every clipboard subcommand is refused to a source that is not a ServerPlayer
                    // passing ModCommands.isStaff, so the console and command blocks cannot use
                    // them.
                    Entity sender = src.m_81373_();
                    return sender instanceof ServerPlayer player && ModCommands.isStaff(player);
                }).then(Commands.m_82127_("checkpoint")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(1, 64))
                                .executes(ctx -> {
                                    String track = StringArgumentType.getString(ctx, "track");
                                    // The index is typed 1-based from 1 to 64 and stored 0-based,
                                    // so "checkpoint oval 1" addresses slot 0, and the messages
                                    // add 1 back.
                                    int idx = IntegerArgumentType.getInteger(ctx, "index") - 1;
                                    // The point is the caller's own position, so staff stand on
                                    // each end in turn, as the reply text asks them to.
                                    BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());
                                    // The key follows pendingCheckpointA's format and is
                                    // lower-cased, so calls with different letter case still pair
                                    // up.
                                    String key = track.toLowerCase() + "#" + idx;

                                    // With no pending A this call stores point A, and otherwise
                                    // point B; calls alternate A, B, A for the same slot, with
                                    // each new A starting over.
                                    BlockPos pendingA = pendingCheckpointA.get(key);
                                    if (pendingA == null) {
                                        pendingCheckpointA.put(key, pos);
                                        // The point is stored in TrackManager; pendingCheckpointA
                                        // only decides which end the next call sets.
                                        TrackManager.setCheckpointPointA(track, idx, pos);
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Checkpoint " + (idx + 1) + " point A saved. Now stand on point B and run the same command again."), false);
                                        return 1;
                                    } else {
                                        // Removing the key resets the slot, so the next call for
                                        // it starts again at point A.
                                        pendingCheckpointA.remove(key);
                                        TrackManager.setCheckpointPointB(track, idx, pos);
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Checkpoint " + (idx + 1) + " point B saved. Checkpoint complete."), false);
                                        return 1;
                                    }
                                }))))
                 .then(Commands.m_82127_("checkpointclear")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                .executes(ctx -> {
                                    String track = StringArgumentType.getString(ctx, "track");
                                    TrackManager.clearCheckpoints(track);
                                    // Also drops this track's pending A points, so after a clear
                                    // the next call for a half-made checkpoint starts at A instead
                                    // of being taken as B; the '#' in the prefix keeps "oval" from
                                    // matching keys of "oval2".
                                    pendingCheckpointA.keySet().removeIf(k -> k.startsWith(track.toLowerCase() + "#"));
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("All checkpoints cleared for '" + track + "'."), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("checkpointlist")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                .executes(ctx -> {
                                    String trackName = StringArgumentType.getString(ctx, "track");
                                    // An unknown track is reported as an error and the command
                                    // returns 0.
                                    TrackData t = TrackManager.getTrack(trackName);
                                    if (t == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Track not found: " + trackName));
                                        return 0;
                                    }

                                    List<TrackData.Line> list = t.getCheckpoints();
                                    // Each checkpoint prints as "[n: A -> B]" in 1-based order; a
                                    // slot missing an end prints INCOMPLETE, for example after
                                    // only the first of the two checkpoint calls.
                                    if (list == null || list.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("No checkpoints set for '" + trackName + "'."), false);
                                        return 1;
                                    }

                                    StringBuilder sb = new StringBuilder("Checkpoints for '").append(trackName).append("': ");
                                    for (int i = 0; i < list.size(); i++) {
                                        TrackData.Line cp = list.get(i);
                                        sb.append("[").append(i + 1).append(": ");
                                        if (cp == null || cp.a() == null || cp.b() == null) {
                                            sb.append("INCOMPLETE");
                                        } else {
                                            sb.append(cp.a()).append(" -> ").append(cp.b());
                                        }
                                        sb.append("] ");
                                    }
                                    // The whole list is sent as a single message.
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("registerstart")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                .executes(ctx -> {
                                    String track = StringArgumentType.getString(ctx, "track");
                                    ServerLevel level = ctx.getSource().m_81372_();
                                    BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());

                                    // Auto-create if missing
                                    if (TrackManager.getTrack(track) == null) {
                                        // A new track is registered with a value taken from the
                                        // caller's level, so setting a start point is enough to
                                        // create a track.
                                        TrackManager.registerTrack(track, level.m_46472_());
                                    }

                                    // Unlike checkpoints, one call per point is used here, with no
                                    // pending state.
                                    TrackManager.setStartLinePoint(track, pos);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Start line point saved for: " + track), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("registerfinish")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                .executes(ctx -> {
                                    String track = StringArgumentType.getString(ctx, "track");
                                    ServerLevel level = ctx.getSource().m_81372_();
                                    BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());

                                    // Auto-create if missing
                                    if (TrackManager.getTrack(track) == null) {
                                        // Same auto-creation as registerstart, so either command
                                        // can be the first for a new track.
                                        TrackManager.registerTrack(track, level.m_46472_());
                                    }

                                    TrackManager.setFinishLinePoint(track, pos);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Finish line point saved for: " + track), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("host")
                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                .then(Commands.m_82129_("division", StringArgumentType.word())
                                        .suggests((ctx, builder) -> builder
                                                .suggest("speed1")
                                                .suggest("speed2")
                                                .suggest("speed3")
                                                .suggest("speed4")
                                                .suggest("speed5")
                                                .buildFuture())
                                        .then(Commands.m_82129_("laps", IntegerArgumentType.integer(0, 25))
                                                .executes(ctx -> {
                                                    // The division suggestions only help with typing;
                                                    // any single word is accepted, while laps must be
                                                    // between 0 and 25.
                                                    String trackName = StringArgumentType.getString(ctx, "track");
                                                    String division = StringArgumentType.getString(ctx, "division");
                                                    int laps = IntegerArgumentType.getInteger(ctx, "laps");

                                                    // Hosting needs an existing track, unlike
                                                    // registerstart and registerfinish, which create
                                                    // one.
                                                    TrackData track = TrackManager.getTrack(trackName);
                                                    if (track == null) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("Track not found: " + trackName));
                                                        return 0;
                                                    }

                                                    // The track name and its loaded TrackData are both
                                                    // passed to EventTracker.
                                                    EventTracker.hostRace(trackName, division, laps, track);
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Race hosted on track '" + trackName + "' for division '" + division + "' with " + laps + " laps."), false);
                                                    return 1;
                                                })))))
                .then(Commands.m_82127_("start")
                        .then(Commands.m_82129_("division", StringArgumentType.word())
                                .suggests((ctx, builder) -> builder
                                        .suggest("speed1")
                                        .suggest("speed2")
                                        .suggest("speed3")
                                        .suggest("speed4")
                                        .suggest("speed5")
                                        .buildFuture())
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    String division = StringArgumentType.getString(ctx, "division");
                                    ServerLevel serverLevel = player.m_284548_();
                                    // False means EventTracker has no pending race for this
                                    // division, which is reported as an error; a race is expected
                                    // to be set up with host first.
                                    boolean success = EventTracker.startCountdown(division, serverLevel);
                                    if (!success) {
                                        ctx.getSource().m_81352_(Component.m_237113_("No pending race for division: " + division));
                                        return 0;
                                    }
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Countdown started for division: " + division), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("conclude")
                        .then(Commands.m_82129_("division", StringArgumentType.word())
                                .executes(ctx -> {
                                    String division = StringArgumentType.getString(ctx, "division");
                                    // False means no active race matched the division, and the
                                    // command returns 0.
                                    boolean ended = EventTracker.forceConcludeRace(division);
                                    if (ended) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Race for division '" + division + "' has been concluded manually."), false);
                                        return 1;
                                    } else {
                                        ctx.getSource().m_81352_(Component.m_237113_("No active race found for division: " + division));
                                        return 0;
                                    }
                                })))
        );


        // No requires clause, so any source may run it; the track word is sent to the API without
        // being checked against TrackManager.
        dispatcher.register(Commands.m_82127_("register")
                .then(Commands.m_82129_("track", StringArgumentType.word())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            String track = StringArgumentType.getString(context, "track");
                            Entity vehicle = player.m_20202_();

                            // With no vehicle the player gets the not-riding message and the
                            // command returns 0.
                            if (vehicle != null) {
                                // Check if the vehicle is a SWEM horse
                                if ("entity.swem.swem_horse".equals(vehicle.m_6095_().toString())) {
                                    int speedIndex = getHorseSpeedIndex(vehicle);
                                    // SpeedLevel 0 gives "speed1" and 4 gives "speed5"; a horse
                                    // with no SpeedLevel makes getHorseSpeedIndex return -1,
                                    // giving "speed0".
                                    String division = "speed" + (speedIndex + 1);
                                    // The division's list is created on its first registration.
                                    List<RegistrationEntry> divisionList = playerRegistrations.computeIfAbsent(division, k -> new ArrayList<>());
                                    List<RegistrationEntry> mainList = divisionList;

                                    // Check if divisionList is full (max is 7)
                                    if (divisionList.size() >= 7) {
                                        // The eighth rider and later go to a reserve list such as
                                        // "speed2r", which has no size limit here.
                                        division += "r";  // Use reserve division instead
                                        System.out.println("Switching to reserved division: " + division);
                                        player.m_213846_(Component.m_237113_("\u26A0You are registered in a RESERVE division. Racing is not promised!"));

                                        divisionList = playerRegistrations.computeIfAbsent(division, k -> new ArrayList<>());
                                    }
                                    // The duplicate check compares display names within the main
                                    // list and the chosen list, so a player in a full main list is
                                    // not entered again in its reserve list.
                                    boolean alreadyRegistered = Stream.concat(mainList.stream(), divisionList.stream())
                                            .anyMatch(entry -> entry.playerName.equals(player.m_7755_().getString()));

                                    if (alreadyRegistered) {
                                        player.m_213846_(Component.m_237113_("\u26A0 You\u2019re already registered in this division.")); // \u26A0 for warning
                                        return 0;
                                    }
                                    // Send registration data to the API
                                    String playerName = player.m_7755_().getString();
                                    // The horse name is the vehicle's name text, with a fixed
                                    // fallback if that name is null.
                                    String horseName = Optional.ofNullable(vehicle.m_7755_())
                                            .map(Component::getString)
                                            .orElse("No Nam\u00E9");
                                    // Add entry to the division list
                                    divisionList.add(new RegistrationEntry(player.m_7755_().getString(), horseName));
                                    // The HTTP request is sent on its own thread, so the server does
                                    // not wait for it; a failed post does not undo the entry added
                                    // above, and the player is still told they registered.
                                    String registeredDivision = division;
                                    new Thread(() -> sendRegistration(track, registeredDivision, playerName, horseName)).start();

                                    player.m_213846_(Component.m_237113_("You have been registered in " + division + "."));
                                    return 1;
                                } else {
                                    player.m_213846_(Component.m_237113_("\u274C You must be riding a SWEM Horse to register."));
                                    return 0;
                                }
                            } else {
                                player.m_213846_(Component.m_237113_("\u274C You are not riding a SWEM Horse."));
                                return 0;
                            }
                        }))
        );



    }

    /**
     * Writes the entity's data into a new tag and reads the integer SpeedLevel from it; a
     * non-living entity or a missing tag gives -1.
     */
    private static int getHorseSpeedIndex(Entity horse) {
        if (horse instanceof LivingEntity) {
            CompoundTag nbtData = new CompoundTag();
            horse.m_20223_(nbtData);

            if (nbtData.m_128425_("SpeedLevel", 99)) {
                return nbtData.m_128451_("SpeedLevel");
            }
        }
        return -1;
    }

    /**
     * One registration. The duplicate check in register compares only playerName, and horseName is
     * set but not read in this class.
     */
    static class RegistrationEntry {
        String playerName;
        String horseName;

        RegistrationEntry(String playerName, String horseName) {
            this.playerName = playerName;
            this.horseName = horseName;
        }
    }

}
