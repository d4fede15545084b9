/*
 * Exercises the update check on WhatsNewScreen against UpdateServer, which serves files from a
 * temporary folder at the address in torlelin.updateUrl. Each check clicks the button at
 * coordinates derived from the window size. It then waits until Updater.status no longer starts
 * with "Checking" and reads the outcome from that status and the drawn text. With no manifest the
 * server answers 404. A manifest with a correct hash but random signature bytes is refused, and
 * Updater.available stays null.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.torlelin.client.gui.WhatsNewScreen;
import dev.torlelin.client.update.Updater;

import io.javalin.Javalin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import standin.UpdateServer;

/** The What's-new screen's update check against the update replacement, which holds no signing key. */
class UpdaterTest {

    /** Clicks "Check for updates" on the open What's-new screen and waits for the outcome. */
    private static String clickCheck(class_310 mc) throws InterruptedException {
        // Uses the window's scaled width and height, the size the screen lays itself out with.
        int w = mc.method_22683().method_4486(), h = mc.method_22683().method_4502();
        // The panel is w-20 wide, capped at 380, and centred, with the button row 28 above the
        // bottom; a 640x360 window gives pw 380 and px 130, so the click lands at 150, 341.
        int pw = Math.min(w - 20, 380), px = (w - pw) / 2, by = h - 28;
        // Clearing status first means a non-empty value after the click can only come from this
        // click, not from a leftover message.
        Updater.status = "";
        TestHost.command("click " + (px + 20) + " " + (by + 9));
        assertTrue(!Updater.status.isEmpty(), "the button started no check");
        settle();
        TestHost.passes(1);
        return Updater.status;
    }

    /** Waits out a check in flight (also the one the title screen started at launch). */
    private static void settle() throws InterruptedException {
        // Waits at most 300 times 50 ms, 15 seconds, and returns at once when no check is running.
        for (int i = 0; i < 300 && Updater.status.startsWith("Checking"); i++) Thread.sleep(50);
    }

    @Test
    void manifestsFromTheReplacementAreRefusedAndAMissingOneIs404() throws Exception {
        class_310 mc = TestHost.mc();
        Path folder = Files.createTempDirectory("torlelin-update");
        Javalin server = UpdateServer.start(0, folder);
        String old = System.getProperty("torlelin.updateUrl");
        class_437 before = mc.field_1755;
        try {
            System.setProperty("torlelin.updateUrl", "http://127.0.0.1:" + server.port());
            // Any check still running is waited out before the screen opens, so its outcome cannot
            // overwrite this test's results.
            settle();
            mc.method_1507(new WhatsNewScreen(before));
            TestHost.passes(1);

            // No manifest in the folder: the server answers 404 and the screen says so.
            assertEquals("No update info (404)", clickCheck(mc));
            assertTrue(mc.frame().drawnText().contains("No update info (404)"), mc.frame().drawnText().toString());

            // A well-formed, newer release with its jar, and 64 random bytes where the signature goes.
            byte[] jar = "not really a jar".getBytes(StandardCharsets.UTF_8);
            String url = "/download/torlelin-client-99.0-mc1.21.11.jar";
            Files.createDirectories(folder.resolve("download"));
            Files.write(folder.resolve("download/torlelin-client-99.0-mc1.21.11.jar"), jar);
            // Size and sha256 match the served jar, so the signature is the only field that can
            // cause the refusal.
            String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(jar));
            byte[] signature = new byte[64];
            new SecureRandom().nextBytes(signature);
            JsonObject m = new JsonObject();
            m.addProperty("version", "99.0");
            m.addProperty("url", url);
            m.addProperty("size", jar.length);
            m.addProperty("sha256", sha);
            m.addProperty("notes", "served by the replacement");
            m.addProperty("signature", Base64.getEncoder().encodeToString(signature));
            Files.writeString(folder.resolve("update.json"), m.toString());

            assertEquals("Update info failed the signature check (ignored)", clickCheck(mc));
            assertNull(Updater.available);
            assertTrue(mc.frame().drawnText().contains("Check for updates"), mc.frame().drawnText().toString());
        } finally {
            // Settles again in finally, so a check from this test cannot finish after the screen
            // and the URL are put back.
            settle();
            mc.method_1507(before);
            if (old == null) System.clearProperty("torlelin.updateUrl");
            else System.setProperty("torlelin.updateUrl", old);
            server.stop();
        }
    }
}
