/*
 * Runs timed races keyed by division and reports their results to a web server. hostRace stores a
 * RaceInfo in the static activeRaces map under the lowercased division. startCountdown builds a
 * start gate and counts down on a background thread, handing each step to the server thread, then
 * opens the gate and marks the race active. onPlayerTick follows each rider's vehicle across the
 * start line, the ordered checkpoints and the finish line. onServerTick, or forceConcludeRace,
 * removes a finished or timed-out race, posts its results as JSON and clears all player
 * registrations.
 */
package org.zentavik.pceutilities.clipboard.event;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.zentavik.pceutilities.PCEUtilitiesConfig;
import org.zentavik.pceutilities.clipboard.Clipboard;
import org.zentavik.pceutilities.clipboard.commands.ClipboardCommand;
import org.zentavik.pceutilities.clipboard.model.TrackData;
import org.zentavik.pceutilities.sound.ModSounds;

@Mod.EventBusSubscriber
public class EventTracker {

    /**
     * Mutable state of one race, read and written from the tick handlers and from tasks queued on
     * the server thread.
     */
    public static class RaceInfo {
        public final String trackName;
        public final String division;
        public final int totalLaps;
        /**
         * Set when the RaceInfo is built in hostRace, not when the race begins; race times are
         * measured from raceBeganAt instead.
         */
        public final Instant startTime = Instant.now();
        public final TrackData track;

        /**
         * Finish-line crossings counted as laps per rider; the lap that reaches totalLaps also
         * records the finish.
         */
        public final Map<UUID, Integer> lapsCompleted = new HashMap<>();
        public final Map<UUID, Instant> finishTimes = new HashMap<>();
        /**
         * Riders seen near the start line; only they take part in checkpoint and finish tracking,
         * and isFinished compares against this set.
         */
        public final Set<UUID> started = new HashSet<>();
        /**
         * Riders in the order their finish was recorded; a rider's list index plus one is the
         * position shown to them and the order of the posted results.
         */
        public final List<UUID> finishOrder = new ArrayList<>();
        /**
         * Riders whose first finish-line touch has already been discarded; used only when
         * totalLaps is above zero.
         */
        public final Set<UUID> ignoredFirstFinish = new HashSet<>();
        /**
         * Player tick count at the last accepted finish-line trigger, for the 10-tick gap.
         */
        public final Map<UUID, Long> lastFinishCrossTick = new HashMap<>();
        /**
         * Index of the checkpoint each rider must touch next; it equals the checkpoint count once
         * all are cleared and is reset to 0 after each counted lap.
         */
        public final Map<UUID, Integer> nextCheckpointIndex = new HashMap<>();
        /**
         * Player tick count at the last counted checkpoint, so one pass is not counted twice
         * within 20 ticks.
         */
        public final Map<UUID, Long> lastCheckpointCrossTick = new HashMap<>();
        /**
         * Name read from the rider's mount the first time they are seen at the start line; later
         * sightings keep the first name.
         */
        public Map<UUID, String> horseNames = new HashMap<>();

        public boolean startedRace = false;
        public Instant raceBeganAt = null;
        /**
         * isCountingDown and isActive guard startCountdown against a second countdown; isActive
         * also gates all tracking in onPlayerTick.
         */
        public boolean isCountingDown = false;
        public boolean isActive = false;

        /**
         * Positions of the gate filled by startCountdown and switched between two block states
         * when the gate opens and closes again.
         */
        public List<BlockPos> startGateBlocks = new ArrayList<>();

        public RaceInfo(String trackName, String division, int totalLaps, TrackData track) {
            this.trackName = trackName;
            this.division = division;
            this.totalLaps = totalLaps;
            this.track = track;
        }

        /**
         * True once every started rider has a recorded finish; with no started riders it stays
         * false, so an empty race is concluded only by timeout or force.
         */
        public boolean isFinished() {
            return !started.isEmpty() && finishOrder.size() == started.size();
        }
    }

    private static final Map<String, RaceInfo> activeRaces = new HashMap<>();
    /**
     * 5 h x 3600 s x 1000 ms = 18,000,000 ms; the long literal keeps the product in long
     * arithmetic.
     */
    private static final long MAX_DURATION_MS = 5 * 3600 * 1000L;

    /**
     * Registers a new race, replacing any race already stored for the same division regardless of
     * case; the race is not active until startCountdown ends.
     */
    public static void hostRace(String trackName, String division, int laps, TrackData track) {
        List<TrackData.Line> checkpoints = track.getCheckpoints();

        // Checkpoint sanity
        checkpoints.stream()
            .filter(cp -> cp != null && cp.a() != null && cp.b() != null).toList();

        RaceInfo race = new RaceInfo(trackName, division, laps, track);
        activeRaces.put(division.toLowerCase(), race);
    }

    /**
     * Returns false when the division has no race or its race is already counting down or active;
     * otherwise it closes the gate and returns at once while the countdown runs on its own thread.
     */
    public static boolean startCountdown(String division, ServerLevel level) {
        RaceInfo race = activeRaces.get(division.toLowerCase());
        if (race == null || race.isActive || race.isCountingDown) return false;

        BlockPos a = race.track.getStartA();
        BlockPos b = race.track.getStartB();
        race.startGateBlocks.clear();

        int startY = a.m_123342_(); // use the starting line Y only

        // The gate covers every block of the x/z rectangle between the two start points, at start
        // A's height. Start points (10, y, 5) and (12, y, 5) give three positions.
        int minX = Math.min(a.m_123341_(), b.m_123341_());
        int maxX = Math.max(a.m_123341_(), b.m_123341_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_());
        int maxZ = Math.max(a.m_123343_(), b.m_123343_());

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                BlockPos pos = new BlockPos(x, startY, z);
                race.startGateBlocks.add(pos);
                level.m_7731_(pos, Blocks.f_152558_.m_49966_(), 3);
            }
        }

        race.isCountingDown = true;
        // The waits are 2.5 s, 2.5 s and 5 s, so GO comes about 10 s after the call; an interrupt
        // ends the thread and leaves isCountingDown set.
        new Thread(() -> {
            try {
                // This happens on a non-Minecraft thread, so each step that reaches players, the
                // level or the race runs on the server thread
                level.m_7654_().execute(() -> broadcastToDivision(race.division, "Event starts in 3...", race.track.getFinishA(), 200.0));
                Thread.sleep(2500);
                level.m_7654_().execute(() -> broadcastToDivision(race.division, "2...", race.track.getFinishA(), 200.0));
                Thread.sleep(2500);
                level.m_7654_().execute(() -> broadcastToDivision(race.division, "1...", race.track.getFinishA(), 200.0));
                Thread.sleep(5000);
                level.m_7654_().execute(() -> {
                    broadcastToDivision(race.division, "\uD83C\uDFC1 GO!", race.track.getFinishA(), 200.0);

                    onCountdownEnd(level, race);

                    // The race is flagged started and active only after the gate has been queued
                    // to open, all within the same server-thread task.
                    race.raceBeganAt = Instant.now();
                    race.startedRace = true;
                    race.isActive = true;
                    race.isCountingDown = false;
                });
            } catch (InterruptedException ignored) {}
        }).start();

        return true;
    }

    /**
     * Plays the bell at start A, opens the gate on the server thread, then closes it again with
     * the same block state startCountdown used.
     */
    private static void onCountdownEnd(ServerLevel level, RaceInfo race) {
        // Play starting bell at the starting line
        level.m_5594_(null, race.track.getStartA(), ModSounds.STARTING_BELL.get(), SoundSource.MASTER, 10.0f, 1.0f);

        // Open the start gate
        level.m_7654_().execute(() -> {
            for (BlockPos pos : race.startGateBlocks) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        });

        // After 10 seconds, close the gate again; the timer's daemon thread ends after this one task
        Timer restoreTimer = new Timer(true);
        restoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                level.m_7654_().execute(() -> {
                    for (BlockPos pos : race.startGateBlocks) {
                        level.m_7731_(pos, Blocks.f_152558_.m_49966_(), 3);
                    }
                });
                restoreTimer.cancel();
            }
        }, 10000);
    }

    /**
     * Runs once per player at the end of each tick; a player is tracked only while their level's
     * dimension matches the track's, the race is active and they have a vehicle.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        for (RaceInfo race : activeRaces.values()) {

            if (!player.m_9236_().m_46472_().equals(race.track.getDimension())) continue;
            if (!race.isActive) continue;

            Entity vehicle = player.m_20201_();
            if (vehicle == null) continue;

            // All line tests use the vehicle's block position rather than the player's.
            BlockPos pos = vehicle.m_20183_();

            // Start and checkpoint lines use a 2.75-block radius, the finish line a tighter 1.5.
            if (isNearLine3D(pos, race.track.getStartA(), race.track.getStartB(), 2.75)) {
                race.started.add(player.m_20148_());
                race.nextCheckpointIndex.putIfAbsent(player.m_20148_(), 0);

                if (!race.startedRace) {
                    race.raceBeganAt = Instant.now();
                    race.startedRace = true;
                    Clipboard.LOGGER.info("Event '{}' has started!", race.trackName);
                }

                if (!race.horseNames.containsKey(player.m_20148_())) {
                    String horseName = player.m_20202_() instanceof Entity ?
                        player.m_20202_().m_7755_().getString() : "Unknown";
                    race.horseNames.put(player.m_20148_(), horseName);
                }
            }

            // --- Checkpoint progression ---
            if (race.started.contains(player.m_20148_()) && !race.finishTimes.containsKey(player.m_20148_())) {
                int cpCount = (race.track.getCheckpoints() == null) ? 0 : race.track.getCheckpoints().size();
                if (cpCount > 0) {
                    UUID playerId = player.m_20148_();
                    int expected = race.nextCheckpointIndex.getOrDefault(playerId, 0);
                    if (expected < cpCount) {
                        TrackData.Line cp = race.track.getCheckpoints().get(expected);
                        if (cp != null && cp.a() != null && cp.b() != null) {
                            if (isNearLine3D(pos, cp.a(), cp.b(), 2.75)) {
                                long currentTick = player.f_19797_;
                                long lastTick = race.lastCheckpointCrossTick.getOrDefault(playerId, -100L);
                                // With no earlier crossing the default of -100 makes the first gap
                                // at least 100, so the first touch always counts.
                                if (currentTick - lastTick >= 20) {
                                    race.lastCheckpointCrossTick.put(playerId, currentTick);
                                    race.nextCheckpointIndex.put(playerId, expected + 1);
                                    player.m_5661_(Component.m_237113_("Checkpoint " + (expected + 1) + "/" + cpCount), true);
                                }
                            }
                        }
                    }
                }
            }

            if (race.started.contains(player.m_20148_()) &&
                isNearLine3D(pos, race.track.getFinishA(), race.track.getFinishB(), 1.5)) {

                // --- Anti-spam: ignore re-triggers within 10 ticks ---
                long currentTick = player.f_19797_;
                long lastTick = race.lastFinishCrossTick.getOrDefault(player.m_20148_(), -100L);

                // The rider stays inside the finish radius for several consecutive ticks while
                // crossing. Without this gap one crossing would count as several laps. The
                // timestamp is stored before the first-cross and checkpoint checks, so a rejected
                // crossing also resets the 10-tick window.
                if (currentTick - lastTick < 10) {
                    continue; // Ignore this trigger, it's too soon!
                }
                race.lastFinishCrossTick.put(player.m_20148_(), currentTick);

                UUID playerId = player.m_20148_();

                // Ignore first finish line cross for laps > 0: the touch at the start, made before
                // any checkpoint, so it is checked ahead of the checkpoint enforcement.
                if (race.totalLaps > 0 && !race.ignoredFirstFinish.contains(playerId)) {
                    race.ignoredFirstFinish.add(playerId);
                    continue;
                }

                // Checkpoint enforcement
                int cpCount = (race.track.getCheckpoints() == null) ? 0 : race.track.getCheckpoints().size();
                if (cpCount > 0) {
                    int cleared = race.nextCheckpointIndex.getOrDefault(playerId, 0);
                    if (cleared < cpCount) {
                        continue;
                    }
                }

                // Now handle finishing
                if (race.totalLaps == 0) {
                    if (!race.finishTimes.containsKey(playerId)) {
                        race.finishTimes.put(playerId, Instant.now());
                        race.finishOrder.add(playerId);

                        player.m_5661_(Component.m_237113_(
                            "\uD83C\uDFC1 You finished the race in position #" + race.finishOrder.size() + "! \uD83C\uDFC1"), true);
                    }
                } else {
                    // Laps
                    int currentLap = race.lapsCompleted.getOrDefault(playerId, 0) + 1;
                    race.lapsCompleted.put(playerId, currentLap);

                    // Crossings after a rider has finished still raise lapsCompleted but send no
                    // message, since both branches below are skipped.
                    if (currentLap >= race.totalLaps && !race.finishTimes.containsKey(playerId)) {
                        race.finishTimes.put(playerId, Instant.now());
                        race.finishOrder.add(playerId);

                        player.m_5661_(Component.m_237113_(
                            "\uD83C\uDFC1 You finished the race in position #" + race.finishOrder.size() + "! \uD83C\uDFC1"), true);

                    } else if (currentLap < race.totalLaps) {
                        player.m_5661_(Component.m_237113_("Lap " + currentLap + "/" + race.totalLaps), true);
                        if (cpCount > 0) {
                            race.nextCheckpointIndex.put(playerId, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the race for this division at once, whether finished or not; returns false if none is
     * stored. Riders without a finish do not appear in the posted results.
     */
    public static boolean forceConcludeRace(String division) {
        RaceInfo race = activeRaces.remove(division.toLowerCase());
        if (race != null) {
            saveAndFinishRace(division, race);
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Instant now = Instant.now();
        Iterator<Map.Entry<String, RaceInfo>> iter = activeRaces.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, RaceInfo> entry = iter.next();
            RaceInfo race = entry.getValue();

            // Check if race has timed out (5 hours)
            if (race.raceBeganAt != null && Duration.between(race.raceBeganAt, now).toMillis() > MAX_DURATION_MS) {
                Clipboard.LOGGER.info("Event '{}' timed out after 5 hours", race.trackName);
                saveAndFinishRace(entry.getKey(), race);
                iter.remove();
                // A race that times out in the tick it finishes is concluded only once
                continue;
            }

            if (race.isFinished()) {
                Clipboard.LOGGER.info("Event '{}' completed successfully", race.trackName);
                saveAndFinishRace(entry.getKey(), race);
                iter.remove();
            }
        }
    }

    /**
     * Treats each block position as its block centre (coordinate + 0.5), projects the point onto
     * segment a-b, clamps to the segment ends and compares squared distances. Example: a =
     * (0,64,0), b = (4,64,0), point (2,65,0) gives t = 8/16 = 0.5 and distance 1, within 2.75.
     * Null or identical ends always return false.
     */
    public static boolean isNearLine3D(BlockPos playerPos, BlockPos a, BlockPos b, double maxDistance) {
        if (a == null || b == null) return false;

        double px = playerPos.m_123341_() + 0.5;
        double py = playerPos.m_123342_() + 0.5;
        double pz = playerPos.m_123343_() + 0.5;

        double ax = a.m_123341_() + 0.5;
        double ay = a.m_123342_() + 0.5;
        double az = a.m_123343_() + 0.5;

        double bx = b.m_123341_() + 0.5;
        double by = b.m_123342_() + 0.5;
        double bz = b.m_123343_() + 0.5;

        double abx = bx - ax;
        double aby = by - ay;
        double abz = bz - az;

        double apx = px - ax;
        double apy = py - ay;
        double apz = pz - az;

        double abLengthSq = abx * abx + aby * aby + abz * abz;
        if (abLengthSq == 0) return false;

        double t = (apx * abx + apy * aby + apz * abz) / abLengthSq;
        // Clamping t to [0, 1] measures past either end from that end point, so the line behaves
        // as a capsule rather than an endless line.
        t = Math.max(0.0, Math.min(1.0, t));

        double closestX = ax + t * abx;
        double closestY = ay + t * aby;
        double closestZ = az + t * abz;

        double dx = px - closestX;
        double dy = py - closestY;
        double dz = pz - closestZ;

        double distanceSq = dx * dx + dy * dy + dz * dz;
        return distanceSq <= maxDistance * maxDistance;
    }

    /**
     * Posts the results and clears every entry of ClipboardCommand.playerRegistrations, for all
     * divisions.
     */
    private static void saveAndFinishRace(String division, RaceInfo race) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // Send results to web server
        sendRaceResultsToWeb(race, server);

        // Clear registrations
        ClipboardCommand.playerRegistrations.clear();
    }

    /**
     * Builds the JSON on the calling thread and POSTs it to the configured URL on a new thread.
     * Each result holds uuid, name, horse and, when a finish is known, time in milliseconds from
     * raceBeganAt.
     */
    private static void sendRaceResultsToWeb(RaceInfo race, MinecraftServer server) {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("track", race.trackName);
            json.addProperty("division", race.division);
            json.addProperty("timestamp", Instant.now().toString());

            JsonArray results = new JsonArray();
            // Riders appear in finish order. A rider who is offline when results are sent is
            // named from the server's profile cache.
            for (UUID id : race.finishOrder) {
                ServerPlayer player = server.m_6846_().m_11259_(id);

                JsonObject obj = new JsonObject();
                obj.addProperty("uuid", id.toString());
                obj.addProperty("name", player != null ? player.m_7755_().getString()
                    : server.m_129927_().m_11002_(id).map(GameProfile::getName).orElse("Unknown"));
                obj.addProperty("horse", race.horseNames.getOrDefault(id, "Unknown"));

                Instant finishTime = race.finishTimes.get(id);
                if (finishTime != null) {
                    long durationMs = Duration.between(race.raceBeganAt, finishTime).toMillis();
                    obj.addProperty("time", durationMs);
                }

                results.add(obj);
            }
            json.add("results", results);

            // Send the request on its own thread, so a slow web server does not stall server ticks
            new Thread(() -> {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(PCEUtilitiesConfig.Event_Logger_URL.get());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setDoOutput(true);
                    // The connection waits at most 4 s to connect and 8 s for the response; any
                    // failure, including an HTTP error that throws, is only logged.
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(8000);

                    byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
                    // The exact byte length is set before the body is written, so the request goes
                    // out with that fixed length.
                    conn.setFixedLengthStreamingMode(payload.length);

                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(payload);
                        os.flush();
                    }

                    int code = conn.getResponseCode();
                    Clipboard.LOGGER.info("Race results POST -> HTTP {}", code);
                } catch (Exception e) {
                    Clipboard.LOGGER.warn("Failed to send race results to web server", e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }).start();

        } catch (Exception e) {
            Clipboard.LOGGER.warn("Failed to send race results to web server", e);
        }
    }

    /**
     * Sends the message to every online player whose squared distance to center is at most range
     * squared; range 200 gives a bound of 40,000. Does nothing when no server is running.
     */
    private static void broadcastToDivision(String division, String message, BlockPos center, double range) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        server.m_6846_().m_11314_().stream()
            .filter(player -> player.m_20183_().m_123331_(center) <= range * range)
            .forEach(player -> player.m_5661_(Component.m_237113_(message), true));
    }
}
