/*
 * Plays track setup, registration and whole races on fresh game consoles. A local web API, started
 * once for the class, records each request it receives as a "[web] path body" line. That list is
 * never cleared between tests, so each check on it looks for its own track, division or player.
 * lines() joins shared setup arrays with extra steps into one console script.
 */
package org.zentavik.pceutilities.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zentavik.pceutilities.GameConsole;

import standin.WebApi;

class RaceJobsTest {
    /**
     * The HTTP server threads append to this list while the test thread reads it, and a
     * copy-on-write list lets both happen without locking.
     */
    private static final List<String> web = new CopyOnWriteArrayList<>();
    /**
     * One test stops these servers and assigns fresh ones afterwards.
     */
    private static List<HttpServer> servers;

    /**
     * Steve is an op with the Admin prefix. clipboardIsForStaffOnly shows that the prefix, not op,
     * is what opens /clipboard.
     */
    private static final String[] STAFF = {"join Steve", "join Alex", "join Bob", "op Steve", "Steve: /prefix Steve Admin"};
    /**
     * Each register command runs twice: the first stores point A at (0,64,0) and the second point
     * B at (4,64,0), so start and finish share one line at z 0.
     */
    private static final String[] OVAL = {
        "tp Steve 0 64 0", "Steve: /clipboard registerstart oval", "Steve: /clipboard registerfinish oval",
        "tp Steve 4 64 0", "Steve: /clipboard registerstart oval", "Steve: /clipboard registerfinish oval"};

    /**
     * Checkpoint 1 is the line from (0,64,10) to (4,64,10), ten blocks past the start line.
     */
    private static final String[] CHECKPOINT1 = {
        "tp Steve 0 64 10", "Steve: /clipboard checkpoint oval 1", "tp Steve 4 64 10", "Steve: /clipboard checkpoint oval 1"};

    @TempDir
    Path run;

    @BeforeAll
    static void startWebApi() throws Exception {
        servers = WebApi.start(web::add);
    }

    @AfterAll
    static void stopWebApi() {
        servers.forEach(server -> server.stop(0));
    }

    /**
     * Flattens String and String[] arguments in order, and any other type fails with a
     * ClassCastException.
     */
    private static String[] lines(Object... parts) {
        return Stream.of(parts).flatMap(p -> p instanceof String[] a ? Stream.of(a) : Stream.of((String) p)).toArray(String[]::new);
    }

    /**
     * Counts non-overlapping matches. Quoting keeps [ and . literal, and the -1 limit counts a
     * match at the very end.
     */
    private static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /**
     * Returns, in output order, the rest of each line that starts with the prefix, for example one
     * player's action-bar texts.
     */
    private static List<String> shown(String out, String prefix) {
        List<String> list = new ArrayList<>();
        for (String line : out.split("\n")) if (line.startsWith(prefix)) list.add(line.substring(prefix.length()));
        return list;
    }

    @Test
    void staffSetsUpATrack() throws Exception {
        // Each listed checkpoint ends with a space and shows INCOMPLETE until point B is set, and
        // after the clear the list is empty. The saved file stores each line end as an "x,y,z"
        // string.
        String out = GameConsole.play(run, lines(STAFF, OVAL,
                "tp Steve 0 64 10", "Steve: /clipboard checkpoint oval 1", "Steve: /clipboard checkpointlist oval",
                "tp Steve 4 64 10", "Steve: /clipboard checkpoint oval 1", "Steve: /clipboard checkpointlist oval",
                "Steve: /clipboard checkpointlist nope", "Steve: /clipboard checkpointclear oval",
                "Steve: /clipboard checkpointlist oval"));

        assertEquals(2, count(out, "[Steve] Start line point saved for: oval"), out);
        assertEquals(2, count(out, "[Steve] Finish line point saved for: oval"), out);
        assertTrue(out.contains("[Steve] Checkpoint 1 point A saved. Now stand on point B and run the same command again.\n"
                + "> Steve: /clipboard checkpointlist oval\n[Steve] Checkpoints for 'oval': [1: INCOMPLETE] "), out);
        assertTrue(out.contains("[Steve] Checkpoint 1 point B saved. Checkpoint complete.\n> Steve: /clipboard checkpointlist oval\n"
                + "[Steve] Checkpoints for 'oval': [1: BlockPos{x=0, y=64, z=10} -> BlockPos{x=4, y=64, z=10}] "), out);
        assertTrue(out.contains("[Steve] §cTrack not found: nope"), out);
        assertTrue(out.contains("[Steve] All checkpoints cleared for 'oval'.\n> Steve: /clipboard checkpointlist oval\n"
                + "[Steve] No checkpoints set for 'oval'."), out);
        String saved = Files.readString(run.resolve("world/clipboard_tracks.json"));
        for (String end : new String[] {"\"startA\": \"0,64,0\"", "\"startB\": \"4,64,0\"", "\"finishA\": \"0,64,0\"", "\"finishB\": \"4,64,0\""}) {
            assertTrue(saved.contains(end), saved);
        }
    }

    @Test
    void tracksAreSavedAndLoadedAtTheNextStart() throws Exception {
        // The first game only builds the track. The second, in the same folder, must load it, then
        // host and start a one-lap race whose countdown puts a barrier at (2,64,0) on the start
        // line within 5 ticks.
        GameConsole.play(run, lines(STAFF, OVAL,
                CHECKPOINT1));
        String out = GameConsole.play(run, lines(STAFF, "Steve: /clipboard checkpointlist oval",
                "Steve: /clipboard host oval speed1 1", "Steve: /clipboard start speed1", "block 2 64 0", "tick 5"));

        assertTrue(out.contains("[Steve] Checkpoints for 'oval': [1: BlockPos{x=0, y=64, z=10} -> BlockPos{x=4, y=64, z=10}] "), out);
        assertTrue(out.contains("[Steve] Countdown started for division: speed1"), out);
        assertTrue(out.contains("[block] 2 64 0 minecraft:barrier"), out);
        assertTrue(out.contains("[Steve action bar] Event starts in 3..."), out);
    }

    @Test
    void raceIsCountedDownRiddenAndItsResultsPosted() throws Exception {
        // SpeedLevel=1 puts both horses in speed2, and Steve is moved off the start line before
        // the start. After 230 ticks the bell sounds and the barrier is gone. Each rider's first
        // touch of the line adds nothing. Then the rider goes checkpoint, line (Lap 1/2),
        // checkpoint, line to finish. 40 ticks after Bob finishes second the barrier is back, and
        // Bob can register again.
        String out = GameConsole.play(run, lines(STAFF, OVAL,
                CHECKPOINT1,
                "Steve: /clipboard host oval speed2 2",
                "spawn swem:swem_horse Star 2 64 -5 SpeedLevel=1", "spawn swem:swem_horse Blaze 2 64 -5 SpeedLevel=1",
                "ride Alex Star", "ride Bob Blaze", "Alex: /register oval", "Bob: /register oval",
                "tp Steve 2 64 -20", "Steve: /clipboard start speed2", "block 2 64 0", "tick 230", "block 2 64 0",
                "tp Alex 2 64 0", "tp Bob 2 64 0", "tick 2",
                "tp Alex 2 64 10", "tick 25", "tp Alex 2 64 0", "tick 25", "tp Alex 2 64 10", "tick 25", "tp Alex 2 64 0", "tick 15", "leave Alex",
                "tp Bob 2 64 10", "tick 25", "tp Bob 2 64 0", "tick 25", "tp Bob 2 64 10", "tick 25", "tp Bob 2 64 0", "tick 15",
                "tick 40", "block 2 64 0", "Bob: /register oval"));

        assertTrue(out.contains("[Steve] Race hosted on track 'oval' for division 'speed2' with 2 laps."), out);
        assertTrue(out.contains("[Steve] Countdown started for division: speed2\n> block 2 64 0\n[block] 2 64 0 minecraft:barrier"), out);
        assertTrue(out.contains("[sound] pceutilities:starting_bell at 0.5 64.5 0.5\n> block 2 64 0\n[block] 2 64 0 minecraft:air"), out);
        assertTrue(out.contains("> tick 40\n> block 2 64 0\n[block] 2 64 0 minecraft:barrier"), out);
        // The host sees only these four countdown lines, and each rider sees them followed by the
        // race messages.
        List<String> countdown = List.of("Event starts in 3...", "2...", "1...", "\uD83C\uDFC1 GO!");
        assertEquals(countdown, shown(out, "[Steve action bar] "));
        for (String rider : new String[] {"Alex", "Bob"}) {
            List<String> race = new ArrayList<>(countdown);
            race.addAll(List.of("Checkpoint 1/1", "Lap 1/2", "Checkpoint 1/1",
                    "\uD83C\uDFC1 You finished the race in position #" + (rider.equals("Alex") ? 1 : 2) + "! \uD83C\uDFC1"));
            assertEquals(race, shown(out, "[" + rider + " action bar] "), out);
        }
        // Results list the riders in finishing order, each with uuid, name, horse and a
        // whole-number time.
        assertTrue(web.stream().anyMatch(body -> body.matches("\\[web] /results \\{\"track\":\"oval\",\"division\":\"speed2\","
                + "\"timestamp\":\"[^\"]+\",\"results\":\\[\\{\"uuid\":\"[^\"]+\",\"name\":\"Alex\",\"horse\":\"Star\",\"time\":\\d+},"
                + "\\{\"uuid\":\"[^\"]+\",\"name\":\"Bob\",\"horse\":\"Blaze\",\"time\":\\d+}]}")), web::toString);
        assertEquals(2, count(out, "[Bob] You have been registered in speed2."), out);
    }

    @Test
    void firstFinishTouchAtTheStartIsTheOneIgnored() throws Exception {
        // Two checkpoints, one lap. After the four countdown lines, Alex sees only Checkpoint 1/2,
        // Checkpoint 2/2 and the finish. Reaching checkpoint 2 first counts for nothing, and
        // returning to the line before both checkpoints are passed does not end his race.
        String out = GameConsole.play(run, lines(STAFF, OVAL,
                CHECKPOINT1,
                "tp Steve 0 64 20", "Steve: /clipboard checkpoint oval 2", "tp Steve 4 64 20", "Steve: /clipboard checkpoint oval 2",
                "Steve: /clipboard host oval speed4 1", "spawn swem:swem_horse Star 2 64 -5", "ride Alex Star",
                "tp Steve 2 64 -20", "tp Bob 2 64 -30", "Steve: /clipboard start speed4", "tick 230",
                "tp Alex 2 64 0", "tick 15", "tp Alex 2 64 20", "tick 25", "tp Alex 2 64 0", "tick 15",
                "tp Alex 2 64 10", "tick 25", "tp Alex 2 64 0", "tick 15",
                "tp Alex 2 64 20", "tick 25", "tp Alex 2 64 0", "tick 3", "tp Alex 2 64 -5", "tick 15"));

        List<String> seen = shown(out, "[Alex action bar] ");
        assertEquals(List.of("Checkpoint 1/2", "Checkpoint 2/2", "\uD83C\uDFC1 You finished the race in position #1! \uD83C\uDFC1"),
                seen.subList(4, seen.size()), out);
        assertTrue(web.stream().anyMatch(body -> body.startsWith("[web] /results {\"track\":\"oval\",\"division\":\"speed4\"")
                && body.contains("\"name\":\"Alex\",\"horse\":\"Star\"")), web::toString);
    }

    @Test
    void raceControlErrorsAndConcludeClearsRegistrations() throws Exception {
        // Hosting on an unknown track, starting a division never hosted and concluding with
        // nothing hosted each fail. A hosted but unstarted race can be concluded manually, which
        // posts an empty results list and clears Alex's registration. A second conclude then finds
        // no race.
        String out = GameConsole.play(run, lines(STAFF, OVAL,
                "Steve: /clipboard host nope speed3 1", "Steve: /clipboard start speed3", "Steve: /clipboard conclude speed3",
                "Steve: /clipboard host oval speed3 1", "spawn swem:swem_horse Dash 2 64 -5 SpeedLevel=2", "ride Alex Dash",
                "Alex: /register oval", "Steve: /clipboard conclude speed3", "Alex: /register oval",
                "Steve: /clipboard conclude speed3"));

        assertTrue(out.contains("[Steve] §cTrack not found: nope"), out);
        assertTrue(out.contains("[Steve] §cNo pending race for division: speed3"), out);
        assertTrue(out.contains("[Steve] Race for division 'speed3' has been concluded manually."), out);
        assertEquals(2, count(out, "[Steve] §cNo active race found for division: speed3"), out);
        assertEquals(2, count(out, "[Alex] You have been registered in speed3."), out);
        assertTrue(web.stream().anyMatch(body -> body.matches(
                "\\[web] /results \\{\"track\":\"oval\",\"division\":\"speed3\",\"timestamp\":\"[^\"]+\",\"results\":\\[]}")), web::toString);
    }

    @Test
    void riderRegistersInTheHorsesSpeedDivision() throws Exception {
        // SpeedLevel=0 maps to speed1, and the track need not exist. The register body is matched
        // exactly, including the spaces after its commas.
        String out = GameConsole.play(run, "join Alex", "spawn swem:swem_horse Star 2 64 -5 SpeedLevel=0", "ride Alex Star",
                "Alex: /register derby");

        assertTrue(out.contains("[Alex] You have been registered in speed1."), out);
        assertTrue(web.contains("[web] /register {\"track\":\"derby\", \"division\":\"speed1\", \"playerName\":\"Alex\", \"horseName\":\"Star\"}"),
                web::toString);
    }

    @Test
    void registeringWhileTheRegistrationServerDoesNotAnswerLeavesTheServerRunning() throws Exception {
        // With the servers stopped, port 3002 on loopback is held by a socket that accepts but
        // never answers. The registered message and the next chat line must both still appear
        // within a minute. The finally block starts fresh servers for the other tests.
        servers.forEach(server -> server.stop(0));
        try (ServerSocket silent = new ServerSocket(3002, 50, InetAddress.getLoopbackAddress())) {
            String out = assertTimeoutPreemptively(Duration.ofMinutes(1), () -> GameConsole.play(run, "join Alex",
                    "spawn swem:swem_horse Star 2 64 -5 SpeedLevel=0", "ride Alex Star", "Alex: /register derby", "Alex: hello"));

            assertTrue(out.contains("[Alex] You have been registered in speed1.\n> Alex: hello\n"), out);
        } finally {
            servers = WebApi.start(web::add);
        }
    }

    @Test
    void registrationReservesRefusalsAndErrors() throws Exception {
        List<String> lines = new ArrayList<>();
        // Eight riders on SpeedLevel=1 horses, spaced three blocks apart along z, register for
        // cup. Seven land in speed2 and the eighth in the reserve division speed2r.
        for (int i = 1; i <= 8; i++) {
            lines.addAll(List.of("join P" + i, "spawn swem:swem_horse H" + i + " 0 64 " + i * 3 + " SpeedLevel=1",
                    "ride P" + i + " H" + i, "P" + i + ": /register cup"));
        }
        // Repeat registrations by P8 and P1 are refused without a second post. Zed is refused on
        // foot and on a plain horse, and nothing is posted for him.
        lines.addAll(List.of("P8: /register cup", "P1: /register cup", "join Zed", "Zed: /register cup", "spawn minecraft:horse Plain 0 64 40",
                "ride Zed Plain", "Zed: /register cup"));
        String out = GameConsole.play(run, lines.toArray(String[]::new));

        assertTrue(out.contains("[P7] You have been registered in speed2."), out);
        assertTrue(out.contains("[P8] ⚠You are registered in a RESERVE division. Racing is not promised!\n[P8] You have been registered in speed2r."), out);
        assertTrue(out.contains("[P8] ⚠ You’re already registered in this division."), out);
        assertTrue(out.contains("[P1] ⚠ You’re already registered in this division."), out);
        assertEquals(List.of("[web] /register {\"track\":\"cup\", \"division\":\"speed2r\", \"playerName\":\"P8\", \"horseName\":\"H8\"}"),
                web.stream().filter(body -> body.contains("\"playerName\":\"P8\"")).toList());
        assertEquals(1, web.stream().filter(body -> body.contains("\"playerName\":\"P1\"")).count(), web::toString);
        assertTrue(out.contains("[Zed] ❌ You are not riding a SWEM Horse."), out);
        assertTrue(out.contains("[Zed] ❌ You must be riding a SWEM Horse to register."), out);
        assertFalse(web.stream().anyMatch(body -> body.contains("\"playerName\":\"Zed\"")), web::toString);
    }

    @Test
    void clipboardIsForStaffOnly() throws Exception {
        // Access follows the prefix: Steve (op but unprefixed), the console and Bob with Pony see
        // an unknown command. Trial-Mod and Mod, even for non-op Alex, reach the command and only
        // miss the track.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Bob", "op Steve",
                "Alex: /clipboard checkpointlist oval", "Steve: /clipboard checkpointlist oval", "/clipboard checkpointlist oval",
                "Steve: /prefix Bob Pony", "Bob: /clipboard checkpointlist oval",
                "Steve: /prefix Bob Trial-Mod", "Bob: /clipboard checkpointlist oval",
                "Steve: /prefix Alex Mod", "Alex: /clipboard checkpointlist oval");

        assertTrue(out.contains("> Alex: /clipboard checkpointlist oval\n[Alex] §cUnknown or incomplete command"), out);
        assertTrue(out.contains("> Steve: /clipboard checkpointlist oval\n[Steve] §cUnknown or incomplete command"), out);
        assertTrue(out.contains("> /clipboard checkpointlist oval\n[Server] §cUnknown or incomplete command"), out);
        assertTrue(out.contains("> Bob: /clipboard checkpointlist oval\n[Bob] §cUnknown or incomplete command"), out);
        assertTrue(out.contains("[Bob] §cTrack not found: oval"), out);
        assertTrue(out.contains("[Alex] §cTrack not found: oval"), out);
    }

    @Test
    void trackSetupRules() throws Exception {
        // registerfinish alone creates the track. Track names match regardless of case, and the
        // listing echoes the name as typed. Clearing drops the half-set checkpoint 2, so point A,
        // at Steve's join spot (0,64,0), is saved twice. Setting checkpoint 2 pads an incomplete
        // checkpoint 1.
        String out = GameConsole.play(run, lines(STAFF,
                "Steve: /clipboard registerfinish loop", "Steve: /clipboard checkpointlist loop",
                "Steve: /clipboard checkpoint Loop 2", "Steve: /clipboard checkpointclear loop", "Steve: /clipboard checkpoint Loop 2",
                "tp Steve 4 64 10", "Steve: /clipboard checkpoint loop 2", "Steve: /clipboard checkpointlist LOOP"));

        assertTrue(out.contains("[Steve] No checkpoints set for 'loop'."), out);
        assertEquals(2, count(out, "[Steve] Checkpoint 2 point A saved."), out);
        assertTrue(out.contains("[Steve] Checkpoints for 'LOOP': [1: INCOMPLETE] [2: BlockPos{x=0, y=64, z=0} -> BlockPos{x=4, y=64, z=10}] "), out);
    }

    @Test
    void clipboardOnASwemHorseOpensItsStatsThoughTheInteractionIsCanceled() throws Exception {
        // Only Alex's clipboard on the SWEM horse sends a HorseInfoPacket and opens the stats
        // screen. The plain horse and Bob's gold star open nothing.
        String out = GameConsole.play(run, "join Alex", "join Bob",
                "spawn swem:swem_horse Star 2 64 -5 showName=Starlight gender=Mare stallRest=true health=90",
                "spawn minecraft:horse Plain 2 64 -8", "hold Alex pceutilities:clipboard", "interact Alex Star",
                "interact Alex Plain", "hold Bob pceutilities:gold_star", "interact Bob Star");

        // 40 is the length of "Summoned Star (swem:swem_horse) with id ", so the rest of that line
        // is the horse's id.
        String id = out.substring(out.indexOf("Summoned Star (swem:swem_horse) with id ") + 40).split("\n")[0];
        assertTrue(out.contains("> interact Alex Star\n[Alex packet] HorseInfoPacket\n"
                + "[Alex screen] texture pceutilities:textures/gui/horsestatsgui.png 600x375 at "), out);
        // Skips the texture line and takes the next 19 texts. Fields the spawn did not set read
        // N/A, and two lines keep a trailing space.
        assertEquals(List.of("Name: Star", "Show Name: Starlight", "Brand: N/A", "ID: " + id, "Owner: N/A", "Gender: Mare",
                "Height: N/A", "Age: N/A", "Tags: N/A", "Coat: N/A", "Breeds: N/A ", "Stall Rest: Yes", "Health: 90%",
                "Physical Health: N/A%", "Fertility: N/A%", "Dewormer: N/A", "Vaccinations: N/A", "Joint Injections: N/A",
                "Symptoms: N/A "), shown(out, "[Alex screen] ").subList(1, 20));
        assertEquals(1, count(out, "HorseInfoPacket"), out);
        assertFalse(out.contains("[Bob screen]"), out);
    }
}
