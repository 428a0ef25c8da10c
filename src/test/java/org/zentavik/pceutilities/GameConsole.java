package org.zentavik.pceutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Plays console lines on the stand-in game, started as the README starts it (its own JVM, the run folder as its
 * working folder, stubs/hosts as its hosts file), and returns what it printed. Each run is a fresh game, since the
 * mod keeps static state and relative config/ paths.
 */
public final class GameConsole {
    private GameConsole() {
    }

    public static String play(Path runDir, String... lines) throws Exception {
        Files.createDirectories(runDir);
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=" + Path.of("stubs", "hosts").toAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), "standin.Console")
                .directory(runDir.toFile())
                .redirectError(runDir.resolve("stderr.log").toFile())
                .start();
        try (Writer in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) in.write(line + "\n");
            in.write("stop\n");
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(2, TimeUnit.MINUTES), "the console did not stop");
        assertEquals(0, process.exitValue(), out);
        return out;
    }
}
