/*
 * Launches standin.ExampleHost as a separate java process in a temporary folder, feeds it commands
 * on standard input, and checks both its combined output and the files it leaves behind. The first
 * test runs the host twice in the same folder. The first run writes the config and the key options
 * and shows the welcome screen. The config is then edited so that the second run skips the welcome
 * and shows the title screen, then the menu. The second test prepares a config, sets the selftest
 * property, leaves input open and counts the screenshots written.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The example host started as a player starts it, in its own process and folder. */
class StartTest {
    /**
     * Builds the command from the running JVM's own java binary and class path, so the child sees
     * the same classes; props go before -cp so they act as JVM options such as -D.
     */
    private static String run(Path dir, String input, String... props) throws Exception {
        var cmd = new java.util.ArrayList<String>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        cmd.addAll(java.util.List.of(props));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("standin.ExampleHost");
        // Standard error is merged into standard output, so one readAllBytes collects everything
        // and the child cannot stall on an unread error pipe.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.PIPE).start();
        if (input != null) { // null: the input stays open, as its end would quit the host
            p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
            p.getOutputStream().close();
        }
        // Reads until the child closes its output; the waitFor after it caps the run at 120
        // seconds and reports the collected output on failure.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), out);
        return out;
    }

    @Test
    void firstLaunchWelcomesThenTitleHasTheMenuButtonAndRightShiftOpensTheMenu() throws Exception {
        Path dir = Files.createTempDirectory("torlelin-start");
        String first = run(dir, "tick 2\nscreen\nquit\n");
        assertTrue(Files.isRegularFile(dir.resolve("config/torlelin.json")), first);
        assertTrue(first.contains("[screen] dev.torlelin.client.gui.WelcomeScreen"), first);
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.torlelin.menu"));

        Path cfg = dir.resolve("config/torlelin.json");
        // Marks the welcome as done and the last-seen version as current, so the second run opens
        // the title screen; the replace calls depend on the exact formatting the first run wrote,
        // with a space after each colon.
        Files.writeString(cfg, Files.readString(cfg).replace("\"welcomeDone\": false", "\"welcomeDone\": true")
                .replace("\"lastSeenVersion\": \"\"", "\"lastSeenVersion\": \"" + TorlelinClient.VERSION + "\""));
        String later = run(dir, "tick 2\nscreen\njoin\nkey 344\ntick 2\nscreen\nquit\n");
        // Splitting on "[screen] " leaves the text before the first screen report in parts[0], so
        // parts[1] is the first screen command's answer and parts[2] the answer after key 344.
        String[] parts = later.split("\\[screen\\] ");
        assertTrue(parts[1].startsWith("net.minecraft.class_442") && parts[1].contains("Torlelin"), later);
        assertTrue(parts[2].startsWith("dev.torlelin.client.gui.TorlelinScreen"), later);
    }

    @Test
    void selfTestShootsEightScreensAndQuits() throws Exception {
        Path dir = Files.createTempDirectory("torlelin-selftest");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/torlelin.json"), "{\"welcomeDone\": true, \"lastSeenVersion\": \"" + TorlelinClient.VERSION + "\"}");
        String out = run(dir, null, "-Dtorlelin.selftest=1");
        assertTrue(out.contains("[Torlelin selftest] done"), out);
        File[] shots = dir.resolve("screenshots").toFile().listFiles((d, n) -> n.startsWith("st_") && n.endsWith(".png"));
        // listFiles returns null when the screenshots folder was never created, so null is ruled
        // out before the count of eight is checked.
        assertTrue(shots != null && shots.length == 8, out);
    }
}
