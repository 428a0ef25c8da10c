/*
 * Runs races that are looked up by lowercase division. A race is hosted first. A countdown then
 * builds a gate across the start line, opens it after ten seconds and marks the race active. On
 * each player tick, players in the track's dimension are checked against the start and finish
 * segments, and their start, laps and finishing order are recorded in the race's RaceInfo. On each
 * server tick, races that are all finished or older than five hours are removed and their results
 * are posted as JSON over HTTP. The countdown, the gate timer and the upload run on other threads,
 * and their player, level and race steps are posted back to the server.
 */
package org.zentavik.pceutilities.clipboard.event;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

import org.zentavik.pceutilities.clipboard.Clipboard;
import org.zentavik.pceutilities.clipboard.commands.ClipboardCommand;
import org.zentavik.pceutilities.clipboard.model.TrackData;
import org.zentavik.pceutilities.sound.ModSounds;

@Mod.EventBusSubscriber
public class RaceTracker {
    /**
     * Holds one race's settings and per-player progress, with every map and set keyed by player
     * UUID. An instance stays in activeRaces from hostRace until the race is concluded.
     */
    public static class RaceInfo {
        public final String trackName;
        public final String division;
        public final int totalLaps;
        public final TrackData track;

        public final Instant startTime = Instant.now();
        public final Map<UUID, Integer> lapsCompleted = new HashMap<>();
        public final Map<UUID, Instant> finishTimes = new HashMap<>();
        /**
         * Players seen near the start line while the race was active; isFinished compares
         * finishOrder against this set.
         */
        public final Set<UUID> started = new HashSet<>();
        public final List<UUID> finishOrder = new ArrayList<>();
        /**
         * Players whose first finish-line crossing that passed the gap check has already been used
         * up without scoring a lap.
         */
        public final Set<UUID> ignoredFirstFinish = new HashSet<>();

        /**
         * The player's f_19797_ value at the last finish crossing that passed the 40-tick gap
         * check in onPlayerTick.
         */
        public final Map<UUID, Long> lastFinishCrossTick = new HashMap<>();
        public Map<UUID, String> horseNames = new HashMap<>();
        public boolean startedRace = false;
        /**
         * Set when GO is broadcast; the five-hour timeout and every result time are measured from
         * this value.
         */
        public Instant raceBeganAt = null;
        public boolean isCountingDown = false;

        public boolean isActive = false;
        /**
         * Filled by startCountdown and reused by onCountdownEnd, which clears these same blocks
         * and later rebuilds them.
         */
        public List<BlockPos> startGateBlocks = new ArrayList<>();

        public RaceInfo(String trackName, String division, int totalLaps, TrackData track) {
            this.trackName = trackName;
            this.division = division;
            this.totalLaps = totalLaps;
            this.track = track;
        }

        /**
         * True only when at least one player started and every starter has a finish entry, so a
         * race that nobody entered never passes this test.
         */
        public boolean isFinished() {
            return !started.isEmpty() && finishOrder.size() == started.size();
        }
    }

    /**
     * Keyed by lowercase division, so hosting a second race in the same division replaces the
     * first one.
     */
    private static final Map<String, RaceInfo> activeRaces = new HashMap<>();
    /**
     * 5 × 60 × 60 × 1000 = 18,000,000 ms, which fits in int arithmetic before it is widened to
     * long.
     */
    private static final long MAX_DURATION_MS = 5 * 60 * 60 * 1000;

    public static void hostRace(String trackName, String division, int laps, TrackData track) {
        RaceInfo info = new RaceInfo(trackName, division, laps, track);
        activeRaces.put(division.toLowerCase(), info);
    }

    /**
     * Returns false when no race is hosted for the division, or when the race is already counting
     * down or running. Otherwise it builds the gate, starts the countdown thread and returns at
     * once.
     */
    public static boolean startCountdown(String division, ServerLevel serverLevel) {
        RaceInfo race = activeRaces.get(division.toLowerCase());
        if (race == null || race.isActive || race.isCountingDown) return false;

        // Get the starting line block positions
        BlockPos a = race.track.getStartA();
        BlockPos b = race.track.getStartB();

        race.startGateBlocks.clear();
        // The gate is one layer at a's y value, covering every x and z between the two corners
        // inclusive; corners whose x and z values are 0,0 and 2,1 give 3 × 2 = 6 blocks.
        int y = a.m_123342_();
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++) {
            for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++) {
                BlockPos blockPos = new BlockPos(x, y, z);
                race.startGateBlocks.add(blockPos);
                serverLevel.m_7731_(blockPos, Blocks.f_152558_.m_49966_(), 3);
            }
        }

        // Set before the thread starts, so a second call during the countdown returns false.
        race.isCountingDown = true;
        // The thread sleeps 2.5 + 2.5 + 5 = 10 seconds in total between the first message and GO.
        new Thread(() -> {
            try {
                // Each step that reaches players, the level or the race runs on the server thread
                serverLevel.m_7654_().execute(() -> broadcastToDivision(race.division, "Race starts in 3...", race.track.getFinishA(), 200));
                Thread.sleep(2500);

                serverLevel.m_7654_().execute(() -> broadcastToDivision(race.division, "2...", race.track.getFinishA(), 200));
                Thread.sleep(2500);
                serverLevel.m_7654_().execute(() -> broadcastToDivision(race.division, "1...", race.track.getFinishA(), 200));
                Thread.sleep(5000);

                serverLevel.m_7654_().execute(() -> {
                    broadcastToDivision(race.division, "\ud83c\udfc1 GO!", race.track.getFinishA(), 200);
                    // isActive only becomes true here, after GO; until then onPlayerTick skips the
                    // race, so nobody can start or score during the countdown.
                    RaceTracker.onCountdownEnd(serverLevel, race);

                    race.raceBeganAt = Instant.now();
                    race.startedRace = true;
                    race.isActive = true;
                    race.isCountingDown = false;
                });
            } catch (InterruptedException e) {

            }
        }).start();

        return true;
    }

    /**
     * Rings the bell at the first start corner, queues the gate removal on the server and
     * schedules the same blocks to be rebuilt ten seconds later.
     */
    private static void onCountdownEnd(ServerLevel level, RaceInfo race) {
        level.m_5594_(null, race.track.getStartA(), ModSounds.STARTING_BELL.get(), SoundSource.MASTER, 10.0F, 1.0F);
        level.m_7654_().execute(() -> {
            // Set blocks to air
            for (BlockPos pos : race.startGateBlocks) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); // AIR
            }
        });

        // The timer's daemon thread ends after its one task
        Timer restoreTimer = new Timer(true);
        // Fires once after 10000 ms; the rebuild is posted to the server and is not run on the
        // timer thread.
        restoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                level.m_7654_().execute(() -> {
                    // Restore the gate
                    for (BlockPos pos : race.startGateBlocks) {
                        level.m_7731_(pos, Blocks.f_152558_.m_49966_(), 3);
                    }
                });
                restoreTimer.cancel();
            }
        }, 10000L);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each player is checked once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (event.player instanceof ServerPlayer player) {
            for (RaceInfo race : activeRaces.values()) {
                if (!player.m_9236_().m_46472_().equals(race.track.getDimension())) continue;
                if (!race.isActive) continue;

                // The position used for both lines comes from the entity that m_20201_ returns.
                BlockPos pos = player.m_20201_().m_20183_();

                // Passing within 1.5 of the start segment registers the player as a starter and
                // records the mount name only the first time.
                if (isNearLine3D(pos, race.track.getStartA(), race.track.getStartB(), 1.5)) {
                    race.started.add(player.m_20148_());
                    if (!race.startedRace) {
                        race.raceBeganAt = Instant.now();
                        race.startedRace = true;
                        Clipboard.LOGGER.info("Race '{}' has started!", race.trackName);
                    }

                    if (!race.horseNames.containsKey(player.m_20148_())) {
                        // The instanceof test also rules out null, so a player with no m_20202_
                        // entity is stored as Unknown.
                        String horseName = player.m_20202_() instanceof Entity
                                ? player.m_20202_().m_7755_().getString()
                                : "Unknown";
                        race.horseNames.put(player.m_20148_(), horseName);
                    }
                }

                if (race.started.contains(player.m_20148_()) && RaceTracker.isNearLine3D(pos, race.track.getFinishA(), race.track.getFinishB(), 1.0)) {
                    long currentTick = player.f_19797_;
                    // The default of -100 lets a player's first crossing pass the gap check.
                    long lastTick = race.lastFinishCrossTick.getOrDefault(player.m_20148_(), -100L);

                    // A player stays within 1.0 of the finish segment for several ticks; requiring
                    // 40 ticks since the last counted crossing keeps one pass from scoring many
                    // laps.
                    if (currentTick - lastTick < 40) continue;
                    race.lastFinishCrossTick.put(player.m_20148_(), currentTick);

                    UUID playerId = player.m_20148_();

                    // The first crossing that passes the gap check is used up here, so with 3 laps
                    // a player scores on the second, third and fourth such crossings.
                    if (!race.ignoredFirstFinish.contains(playerId)) {
                        race.ignoredFirstFinish.add(playerId);
                        continue;
                    }

                    int currentLap = race.lapsCompleted.getOrDefault(playerId, 0) + 1;
                    race.lapsCompleted.put(playerId, currentLap);

                    // The finish is recorded only once; later crossings still raise lapsCompleted
                    // but send no message.
                    if (currentLap >= race.totalLaps && !race.finishTimes.containsKey(playerId)) {
                        race.finishTimes.put(playerId, Instant.now());
                        race.finishOrder.add(playerId);
                        player.m_5661_(Component.m_237113_("\ud83c\udfc1 You finished the race in position #" + race.finishOrder.size() + "! \ud83c\udfc1"), true);
                    } else if (currentLap < race.totalLaps) {
                        player.m_5661_(Component.m_237113_("Lap " + currentLap + "/" + race.totalLaps), true);
                    }
                }
            }
        }
    }

    /**
     * Removes the race before saving, so onServerTick cannot conclude it a second time; returns
     * false when the division has no race.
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

        // Read once per tick and shared by every race in the loop.
        Instant now = Instant.now();
        Iterator<Map.Entry<String, RaceInfo>> iter = activeRaces.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, RaceInfo> entry = iter.next();
            RaceInfo race = entry.getValue();

            // Timeout check
            if (race.raceBeganAt != null && Duration.between(race.raceBeganAt, now).toMillis() > MAX_DURATION_MS) {
                // Only races that reached GO can time out, since raceBeganAt is null before that;
                // a race begun 18,000,001 ms ago is concluded here.
                Clipboard.LOGGER.info("Race '{}' timed out after 5 hours", race.trackName);
                saveAndFinishRace(entry.getKey(), race);
                // Removing through the iterator lets the loop drop entries while iterating without
                // a ConcurrentModificationException.
                iter.remove();
                // A race that times out in the tick it finishes is concluded only once
                continue;
            }

            // End if all finished
            if (race.isFinished()) {
                Clipboard.LOGGER.info("Race '{}' completed successfully", race.trackName);
                saveAndFinishRace(entry.getKey(), race);
                iter.remove();
            }
        }
    }

    /**
     * Returns whether the block center of playerPos lies within maxDistance of the segment between
     * the block centers of a and b. A null end or a zero-length segment gives false.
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
        if (abLengthSq == 0.0) return false;

        // t is the player's projection onto the line as a fraction of the way from a to b, clamped
        // to 0..1 so that points beyond an end are measured to that end.
        double t = (apx * abx + apy * aby + apz * abz) / abLengthSq;
        t = Math.max(0.0, Math.min(1.0, t));

        double closestX = ax + t * abx;
        double closestY = ay + t * aby;
        double closestZ = az + t * abz;

        double dx = px - closestX;
        double dy = py - closestY;
        double dz = pz - closestZ;

        double distanceSq = dx * dx + dy * dy + dz * dz;
        // With px, py, pz components of a at 0,64,0, b at 10,64,0 and the player at 5,65,1, t is
        // 0.5 and the squared distance is 2, within 1.5 (2.25) but not within 1.0.
        return distanceSq <= maxDistance * maxDistance;
    }

    /**
     * Gets the running server, hands the results to sendRaceResultsToWeb and clears
     * ClipboardCommand.playerRegistrations, which is shared across races.
     */
    private static void saveAndFinishRace(String division, RaceInfo race) {

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // Send results to web server
        sendRaceResultsToWeb(race, server);

        // Clear registrations for the next race
        ClipboardCommand.playerRegistrations.clear();
    }

    /**
     * Builds the JSON on the calling thread, so the race and the player list are read there, then
     * posts it from a new thread.
     */
    private static void sendRaceResultsToWeb(RaceInfo race, MinecraftServer server) {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("track", race.trackName);
            json.addProperty("division", race.division);
            json.addProperty("timestamp", Instant.now().toString());

            JsonArray results = new JsonArray();
            // Only players in finishOrder are sent, in finishing order; starters who did not
            // finish are left out.
            for (UUID id : race.finishOrder) {
                ServerPlayer player = server.m_6846_().m_11259_(id);

                JsonObject obj = new JsonObject();
                obj.addProperty("uuid", id.toString());
                // A rider who is offline is named from the server's profile cache
                obj.addProperty("name", player != null ? player.m_7755_().getString()
                        : server.m_129927_().m_11002_(id).map(GameProfile::getName).orElse("Unknown"));
                obj.addProperty("horse", race.horseNames.getOrDefault(id, "Unknown"));

                Instant finishTime = race.finishTimes.get(id);
                if (finishTime != null) {
                    // The time is the number of milliseconds from GO to the finishing crossing.
                    obj.addProperty("time", Duration.between(race.raceBeganAt, finishTime).toMillis());
                }

                results.add(obj);
            }
            json.add("results", results);

            // Send the request on its own thread, so a slow web server does not stall server ticks
            new Thread(() -> {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL("http://203.0.113.10:3001/results")
                            .openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                    // Connect and read timeouts of 4 and 8 seconds limit how long the upload
                    // thread can wait.
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(8000);

                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(json.toString().getBytes("utf-8"));
                    }

                    // The buffered request body is only transmitted once the response is requested
                    conn.getResponseCode();
                } catch (Exception e) {
                    Clipboard.LOGGER.warn("Failed to send race results to web server", e);
                } finally {
                    // The connection is released whether or not the post succeeded.
                    if (conn != null) conn.disconnect();
                }
            }).start();

        } catch (Exception e) {
            // Catches failures while the JSON is built; upload failures are logged by the inner
            // handler on the thread.
            Clipboard.LOGGER.warn("Failed to send race results to web server", e);
        }
    }

    /**
     * Returns quietly when no server is running. Recipients are chosen by position alone, not by
     * division: each player from m_11314_ whose m_123331_ value against center is at most range
     * squared, which is 40,000 for the range 200 that the countdown uses.
     */
    private static void broadcastToDivision(String division, String message, BlockPos center, double range) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        server.m_6846_().m_11314_().stream()
                .filter(player -> player.m_20183_().m_123331_(center) <= range * range)
                .forEach(player -> player.m_5661_(Component.m_237113_(message), true));
    }
}
