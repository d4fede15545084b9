/*
 * Holds the one example host shared by all tests, started lazily by mc() after the working folder
 * is emptied, and wraps ExampleHost's pass and command so tests drive the game as the host's
 * standard input would.
 */
package dev.torlelin.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_310;
import standin.ExampleHost;

/** Starts the mod once per test run the way the example host does, in a fresh game folder. */
public final class TestHost {
    private TestHost() {}

    private static class_310 mc;

    /**
     * Synchronized so concurrent callers start only one host; the folder is wiped only on that
     * first start.
     */
    public static synchronized class_310 mc() {
        if (mc == null) {
            try {
                // Surefire runs in target/testrun: the game folder. Start from an empty one.
                try (Stream<Path> s = Files.list(Path.of("").toAbsolutePath())) {
                    // Deletes every entry inside the working folder but not the folder itself, so
                    // leftovers from an earlier run cannot affect the first launch.
                    for (Path p : s.toList()) deleteTree(p);
                }
                mc = ExampleHost.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mc;
    }

    /** Runs n loop passes (tick + frame). */
    public static void passes(int n) {
        for (int i = 0; i < n; i++) ExampleHost.pass(mc());
    }

    /** Draws a frame and returns the text it drew, a line per draw call. */
    public static String frameText(class_310 mc) {
        return String.join("\n", mc.frame().drawnText());
    }

    /** Runs one host command, as typed on the example host's standard input. */
    public static void command(String line) {
        ExampleHost.command(mc(), line);
    }

    public static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
