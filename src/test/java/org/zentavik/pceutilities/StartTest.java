/*
 * Runs one fresh game through a join, /wiki, a creative tab listing and a placed death urn. It
 * then checks that the common config file was written, that the wiki link was sent, that all seven
 * item ids are listed and that the urn reports a variant.
 */
package org.zentavik.pceutilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path run;

    @Test
    void consoleLoadsTheMod() throws Exception {
        String out = GameConsole.play(run, "join Steve", "Steve: /wiki", "creative",
                "setblock 1 64 1 pceutilities:death_urn", "block 1 64 1");

        assertTrue(Files.readString(run.resolve("config/pceutilities-common.toml")).contains("Event_Logger_URL"));
        assertTrue(out.contains("[Steve] §bClick here to open the wiki!<open_url:https://wiki.example/wiki>"), out);
        for (String item : new String[] {"cosmetic_token", "horse_ash", "race_token", "vipcosmetic_token", "gold_star", "clipboard", "death_urn"}) {
            assertTrue(out.contains(" pceutilities:" + item), item + " missing from " + out);
        }
        assertTrue(out.contains("[block] 1 64 1 pceutilities:death_urn[variant="), out);
    }
}
