/*
 * Drives world features through fresh game consoles and matches the printed lines: sitting,
 * euthanizing SWEM horses, death urns, the gold star, swelling creepers, beds outside the
 * overworld and hidden creative items. @TempDir gives each test its own run folder, so worlds and
 * config never carry over between tests. One test replays the same folder three times to check
 * what survives a restart.
 */
package org.zentavik.pceutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldJobsTest {
    /**
     * The closing newline makes the match fail if any id follows the death urn.
     */
    private static final String TAB_WITHOUT_HIDDEN = "[creative] minecraft:book minecraft:stone minecraft:red_bed"
            + " pceutilities:cosmetic_token pceutilities:horse_ash pceutilities:race_token pceutilities:vipcosmetic_token"
            + " pceutilities:clipboard pceutilities:death_urn\n";

    @TempDir
    Path run;

    /**
     * Each part is searched from just past the end of the previous match, so parts must appear in
     * this order without overlapping. In "a b a", the parts "b", "a" pass (found at 2, then 4),
     * while "a", "b", "a", "b" fails because no b follows index 4.
     */
    private static void inOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = out.indexOf(part, at);
            assertTrue(at >= 0, "missing, or out of order: " + part + "\n" + out);
            at += part.length();
        }
    }

    /**
     * Cuts the output from the first echo of that console line. If the line was never echoed,
     * indexOf returns -1 and substring throws instead of an assert failing.
     */
    private static String after(String out, String line) {
        return out.substring(out.indexOf("> " + line + "\n"));
    }

    /**
     * Must run before the game starts, so the mod reads this file instead of writing its default.
     * The layout copies the generated one, with the list under [creative_tabs]. The ids are pasted
     * raw into the TOML array, so callers must quote each one.
     */
    private void hide(String ids) throws Exception {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/pceutilities-common.toml"), "#Where race results are posted\n"
                + "Event_Logger_URL = \"http://localhost:3001/results\"\n\n[creative_tabs]\n"
                + "\t#Item ids hidden from the creative mode tabs\n\tpceutilities = [" + ids + "]\n");
    }

    @Test
    void sitPutsThePlayerOnASeatAndDismountLiftsHimBack() throws Exception {
        // The seat sits 1.7 below Steve's y of 70, at 68.3, and the second /sit is refused. After
        // the dismount, the trailing newline shows Steve rides nothing, he is back at y 70, and no
        // Seat is left.
        String out = GameConsole.play(run, "join Steve", "tp Steve 10 70 10", "Steve: /sit", "Steve: /sit", "entities",
                "dismount Steve", "entities");

        inOrder(out, "[Steve] §aYou are now sitting!", "[Steve] §c§cYou are already sitting!",
                "[entity] Steve minecraft:player at 10.0 68.3 10.0 in minecraft:overworld riding Seat",
                "[entity] Seat minecraft:armor_stand at 10.0 68.3 10.0", "> dismount Steve",
                "[entity] Steve minecraft:player at 10.0 70.0 10.0 in minecraft:overworld\n");
        assertFalse(after(out, "dismount Steve").contains("Seat"), out);
    }

    @Test
    void sitRulesSitAgainAfterDismountOtherVehiclesStayAndLeavingRemovesTheSeat() throws Exception {
        // Dismounting a horse must leave the horse in place and must not count as sitting. /sit
        // must succeed again after a dismount, and leaving the game must remove the seat.
        String out = GameConsole.play(run, "join Steve", "spawn minecraft:horse Pony 3 64 3", "ride Steve Pony",
                "dismount Steve", "entities", "Steve: /sit", "dismount Steve", "Steve: /sit", "leave Steve", "entities");

        inOrder(out, "> dismount Steve\n> entities\n[entity] Steve minecraft:player at 3.0 64.0 3.0 in minecraft:overworld\n"
                + "[entity] Pony minecraft:horse", "[Steve] §aYou are now sitting!", "[Steve] §aYou are now sitting!",
                "> leave Steve");
        assertFalse(out.contains("already sitting"), out);
        assertFalse(after(out, "leave Steve").contains("[entity] Seat"), out);
    }

    @Test
    void euthanizeTurnsTheHorseIntoAnUrnAndABook() throws Exception {
        // The remains go to slot 0 as a named urn and the cause to slot 1 as a named book, and
        // Bella is gone afterwards.
        String out = GameConsole.play(run, "join Steve", "op Steve", "spawn swem:swem_horse Bella 0.5 64 1",
                "Steve: /euthanize \"old age\"", "inv Steve", "entities");

        assertTrue(out.contains("[Steve] The horse 'Bella' has been euthanized for old age"), out);
        assertTrue(out.contains("[Steve inventory] 0: 1 pceutilities:death_urn \"§6Remains of Bella\","
                + " 1: 1 minecraft:book \"Cause of death: old age\"\n"), out);
        assertFalse(after(out, "entities").contains("Bella"), out);
    }

    @Test
    void euthanizeRefusesNonOpsAndFindsNoHorseOutOfReachOrOfAnotherKind() throws Exception {
        // Non-op Alex sees an unknown command, so the command is hidden from him. Far is a SWEM
        // horse out of reach and Plain is close but not SWEM, so Steve finds none. The console is
        // refused as a non-player, nothing is given and all three horses remain.
        String out = GameConsole.play(run, "join Steve", "join Alex", "tp Alex 20 64 20",
                "spawn swem:swem_horse Bella 20 64 21", "Alex: /euthanize \"x\"", "op Steve",
                "spawn swem:swem_horse Far 4 64 0.5", "spawn minecraft:horse Plain 0.5 64 1", "Steve: /euthanize \"x\"",
                "/euthanize \"x\"", "inv Steve", "entities");

        assertTrue(out.contains("[Alex] §cUnknown or incomplete command"), out);
        assertTrue(out.contains("[Steve] §cNo SWEM horses found within range."), out);
        assertTrue(out.contains("[Server] §cThis command can only be executed by a player."), out);
        assertTrue(out.contains("[Steve inventory] empty"), out);
        for (String horse : new String[] {"Bella swem:swem_horse", "Far swem:swem_horse", "Plain minecraft:horse"}) {
            assertTrue(out.contains("[entity] " + horse), horse + " missing from " + out);
        }
    }

    @Test
    void euthanizeDropsWhatDoesNotFitAtThePlayer() throws Exception {
        // Stone holds slot 0, leaving 35 free slots, and each kill yields an urn and a book, each
        // with its own name. After 17 kills slots 1 to 34 are full. The 18th urn takes slot 35 and
        // its book drops, and both items of the 19th drop at the player.
        List<String> lines = new ArrayList<>(List.of("join Steve", "op Steve", "hold Steve minecraft:stone 64"));
        for (int i = 1; i <= 19; i++) {
            lines.add("spawn swem:swem_horse H" + i + " 0.5 64 1");
            lines.add("Steve: /euthanize r" + i);
        }
        lines.addAll(List.of("inv Steve", "entities"));
        String out = GameConsole.play(run, lines.toArray(String[]::new));

        assertTrue(out.contains(", 35: 1 pceutilities:death_urn \"§6Remains of H18\"\n"), out);
        for (String item : new String[] {"minecraft:book \"Cause of death: r18\"", "pceutilities:death_urn \"§6Remains of H19\"",
                "minecraft:book \"Cause of death: r19\""}) {
            assertTrue(out.contains("[entity] item minecraft:item at 0.5 65.3 0.5 in minecraft:overworld holding 1 " + item),
                    item + " not dropped: " + out);
        }
    }

    @Test
    void deathUrnIsPlacedFilledEmptiedAndBroken() throws Exception {
        // Using the urn while holding 64 stone moves the whole stack in. Using it empty-handed
        // takes back one stone, and breaking the urn drops the remaining 63 where it stood.
        String out = GameConsole.play(run, "join Steve", "hold Steve pceutilities:death_urn", "place Steve 2 64 2",
                "block 2 64 2", "hold Steve minecraft:stone 64", "use Steve 2 64 2", "inv Steve",
                "hold Steve minecraft:stone 0", "use Steve 2 64 2", "inv Steve", "break 2 64 2", "entities");

        assertTrue(Pattern.compile("\\[block] 2 64 2 pceutilities:death_urn\\[variant=variant[0-5]]\n").matcher(out).find(), out);
        inOrder(out, "[Steve inventory] empty", "[Steve inventory] 0: 1 minecraft:stone\n",
                "[entity] item minecraft:item at 2.0 64.0 2.0 in minecraft:overworld holding 63 minecraft:stone\n");
    }

    @Test
    void deathUrnKeepsItsVariantAndItemsWhenTheServerStopsAndStartsAgain() throws Exception {
        // Three games share one run folder, so the world is saved and reloaded between them. 70
        // stone go in as 64 and 6, then 3 diamonds. After the restart the urn keeps its variant
        // and hands back one stone, and breaking it drops 63, 6 and 3 in that order.
        String first = GameConsole.play(run, "join Steve", "hold Steve pceutilities:death_urn", "place Steve 2 64 2",
                "block 2 64 2", "hold Steve minecraft:stone 70", "use Steve 2 64 2", "hold Steve minecraft:diamond 3",
                "use Steve 2 64 2");
        String second = GameConsole.play(run, "join Steve", "block 2 64 2", "hold Steve minecraft:stone 0",
                "use Steve 2 64 2", "inv Steve");
        String third = GameConsole.play(run, "break 2 64 2", "entities");

        Matcher placed = Pattern.compile("\\[block] 2 64 2 pceutilities:death_urn\\[variant=variant[0-5]]\n").matcher(first);
        assertTrue(placed.find(), first);
        assertTrue(second.contains(placed.group()), second);
        assertTrue(second.contains("[Steve inventory] 0: 1 minecraft:stone\n"), second);
        inOrder(third, "holding 63 minecraft:stone\n", "holding 6 minecraft:stone\n", "holding 3 minecraft:diamond\n");
    }

    @Test
    void deathUrnTakesAnyOfItsSixVariants() throws Exception {
        List<String> lines = new ArrayList<>(List.of("join Steve"));
        // A hundred urns are placed along x and each is reported. The set gathers the distinct
        // variant names, and all six must appear.
        for (int x = 0; x < 100; x++) {
            lines.addAll(List.of("hold Steve pceutilities:death_urn", "place Steve " + x + " 64 5", "block " + x + " 64 5"));
        }
        String out = GameConsole.play(run, lines.toArray(String[]::new));

        Set<String> variants = new TreeSet<>();
        Matcher m = Pattern.compile("pceutilities:death_urn\\[variant=(\\w+)]").matcher(out);
        while (m.find()) variants.add(m.group(1));
        assertEquals(Set.of("variant0", "variant1", "variant2", "variant3", "variant4", "variant5"), variants, out);
    }

    @Test
    void deathUrnSpreadsStacksOverNineSlotsKeepsTheRestInHandAndDropsAll() throws Exception {
        // Using the urn empty-handed takes nothing from an empty urn. Then 60 + 10 + 7 × 64 = 518
        // stone go in, which is 8 full slots plus 6. The 5 diamonds find no free slot and stay in
        // hand. Of the next 64 stone, 58 top up the last slot and 6 stay in hand, so breaking the
        // urn drops exactly 9 stacks of 64 and no diamond.
        List<String> lines = new ArrayList<>(List.of("join Steve", "setblock 2 64 2 pceutilities:death_urn",
                "hold Steve minecraft:stone 0", "use Steve 2 64 2", "inv Steve",
                "hold Steve minecraft:stone 60", "use Steve 2 64 2", "hold Steve minecraft:stone 10", "use Steve 2 64 2",
                "inv Steve"));
        for (int i = 0; i < 7; i++) lines.addAll(List.of("hold Steve minecraft:stone 64", "use Steve 2 64 2"));
        lines.addAll(List.of("inv Steve", "hold Steve minecraft:diamond 5", "use Steve 2 64 2", "inv Steve",
                "hold Steve minecraft:stone 64", "use Steve 2 64 2", "inv Steve", "break 2 64 2", "entities"));
        String out = GameConsole.play(run, lines.toArray(String[]::new));

        inOrder(out, "[Steve inventory] empty", "[Steve inventory] empty", "[Steve inventory] empty",
                "[Steve inventory] 0: 5 minecraft:diamond\n",
                "[Steve inventory] 0: 6 minecraft:stone\n");
        String drops = after(out, "entities");
        // The -1 limit keeps trailing empty parts, so the piece count minus one equals the number
        // of matches, even when a match ends the text.
        assertEquals(9, drops.split("holding 64 minecraft:stone\n", -1).length - 1, out);
        assertFalse(drops.contains("diamond"), out);
    }

    @Test
    void goldStarIsThrownAndUsedUp() throws Exception {
        // Outside creative mode the single star is used up, and the thrown projectile is listed
        // with its renderer.
        String out = GameConsole.play(run, "join Steve", "hold Steve pceutilities:gold_star", "useitem Steve", "inv Steve",
                "entities");

        assertTrue(out.contains("[Steve inventory] empty"), out);
        assertTrue(Pattern.compile("\\[entity] star_projectile pceutilities:star_projectile at .* drawn by ThrownItemRenderer\n")
                .matcher(out).find(), out);
    }

    @Test
    void swollenCreeperPopsAndIsRemovedLater() throws Exception {
        // Boom, swollen to 0.8, plays the pop within 4 ticks but is still listed then, and is gone
        // 20 ticks later. Calm, never swollen, stays.
        String out = GameConsole.play(run, "spawn minecraft:creeper Boom 5 64 5", "spawn minecraft:creeper Calm 8 64 8",
                "swell Boom 0.8", "tick 4", "entities", "tick 20", "entities");

        inOrder(out, "> tick 4", "[sound] pceutilities:pop at 5.0 64.0 5.0",
                "[entity] Boom minecraft:creeper", "> tick 20", "[entity] Calm minecraft:creeper");
        assertFalse(after(out, "tick 20").contains("[entity] Boom"), out);
    }

    @Test
    void creeperAtHalfSwellingStays() throws Exception {
        // At 0.5 the creeper neither pops nor disappears, so popping needs more swelling than
        // this.
        String out = GameConsole.play(run, "spawn minecraft:creeper Half 9 64 9", "swell Half 0.5", "tick 20", "entities");

        assertFalse(out.contains("[sound]"), out);
        assertTrue(out.contains("[entity] Half minecraft:creeper"), out);
    }

    @Test
    void bedInTheNetherCannotBeUsed() throws Exception {
        String out = GameConsole.play(run, "join Steve", "setblock 5 64 5 minecraft:red_bed the_nether",
                "tp Steve 5 65 5 the_nether", "use Steve 5 64 5");

        assertTrue(out.contains("[Steve action bar] §cYou cannot sleep here, but the bed won't explode!"), out);
    }

    @Test
    void bedRuleHoldsInTheEndOnlyForBedsAndNotInTheOverworld() throws Exception {
        // The End gives the same notice as the Nether. A death urn in the Nether still takes the
        // stone without the notice, and the overworld bed gives none either, since the last check
        // covers every line after the urn use.
        String out = GameConsole.play(run, "join Steve", "setblock 7 64 7 minecraft:red_bed the_end",
                "tp Steve 7 65 7 the_end", "use Steve 7 64 7", "setblock 2 64 2 pceutilities:death_urn the_nether",
                "tp Steve 2 65 2 the_nether", "hold Steve minecraft:stone 64", "use Steve 2 64 2", "inv Steve",
                "setblock 5 64 5 minecraft:red_bed", "tp Steve 5 65 5 minecraft:overworld", "use Steve 5 64 5");

        inOrder(out, "> use Steve 7 64 7\n[Steve action bar] §cYou cannot sleep here, but the bed won't explode!",
                "> use Steve 2 64 2\n> inv Steve\n[Steve inventory] empty");
        assertFalse(after(out, "use Steve 2 64 2").contains("cannot sleep"), out);
    }

    @Test
    void creativeTabsHideShulkerBoxesAndTheConfiguredItems() throws Exception {
        // The expected listing lacks both of these configured ids.
        hide("\"pceutilities:gold_star\", \"minecraft:diamond\"");
        String out = GameConsole.play(run, "creative");

        assertTrue(out.contains(TAB_WITHOUT_HIDDEN), out);
    }

    @Test
    void loginSendsTheHiddenListToTheClient() throws Exception {
        // The server sends ConfigSyncPacket right after the join message, and the later tab
        // listing still lacks the hidden ids.
        hide("\"pceutilities:gold_star\", \"minecraft:diamond\"");
        String out = GameConsole.play(run, "join Steve", "creative");

        inOrder(out, "[Server] Steve joined the game\n[Steve packet] ConfigSyncPacket\n", TAB_WITHOUT_HIDDEN);
    }
}
