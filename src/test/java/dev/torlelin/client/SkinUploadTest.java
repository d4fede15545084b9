/*
 * Checks the locker's Apply button against a local HTTP account service started by
 * AccountStandIn.start, whose address reaches the mod through the torlelin.accountUrl property.
 * applyInLocker is shared by both tests: it drops a skin, switches its arms to slim, presses
 * Apply, waits for SkinUploader to finish and returns the drawn text. The refusal test runs in
 * this JVM with whatever token its session holds. The success test needs a known token at startup,
 * so it launches Child in a fresh JVM and then asks the service what was stored.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.SkinLockerScreen;
import dev.torlelin.client.skin.SkinLibrary;
import dev.torlelin.client.skin.SkinUploader;

import io.javalin.Javalin;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import standin.AccountStandIn;

import org.junit.jupiter.api.Test;

/** Apply in the skin locker: the chosen skin and its arms go to the account service with the session token. */
class SkinUploadTest {
    /** A plain opaque 64x64 skin (guessed wide-armed), in its own folder. */
    private static Path skin(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // Each colour depends only on position and every pixel is opaque, so the arm column reads
        // as wide. Channels stay below 256 because x*4 is at most 252.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xFF000000 | (x * 4) << 16 | (y * 4) << 8);
        // Each call gets its own temporary folder, so names cannot clash, and the file name is
        // what the locker shows.
        Path p = Files.createTempDirectory("torlelin-skin").resolve(name + ".png");
        ImageIO.write(img, "png", p.toFile());
        return p;
    }

    private static void click(SkinLockerScreen s, String label) throws Exception {
        // Buttons are found through the screen's private buttons() method rather than fixed
        // coordinates. For each record, the first three components are read as x, y and width and
        // the fourth as the label.
        Method m = SkinLockerScreen.class.getDeclaredMethod("buttons");
        m.setAccessible(true);
        for (Object b : (List<?>) m.invoke(s)) {
            RecordComponent[] rc = b.getClass().getRecordComponents();
            int[] v = new int[3];
            for (int i = 0; i < 3; i++) { rc[i].getAccessor().setAccessible(true); v[i] = (int) rc[i].getAccessor().invoke(b); }
            rc[3].getAccessor().setAccessible(true);
            // Clicks the button's horizontal centre, 9 below its top; e.g. x 236, y 206 and width
            // 80 give "click 276.0 215".
            if (label.equals(rc[3].getAccessor().invoke(b))) { TestHost.command("click " + (v[0] + v[2] / 2.0) + " " + (v[1] + 9)); return; }
        }
        // A label that matches no button fails the test.
        throw new AssertionError("no button " + label);
    }

    /**
     * Drops the skin on the locker, switches it to slim arms, presses Apply and returns the text of
     * the frame once the upload has answered. Restores the screen and the library.
     */
    static List<String> applyInLocker(Path png) throws Exception {
        class_310 mc = TestHost.mc();
        SkinLockerScreen s = new SkinLockerScreen(null);
        mc.method_1507(s);
        String file = png.getFileName().toString();
        ZConfig.SkinEntry added = null;
        try {
            TestHost.command("drop " + png);
            added = ZConfig.get().skins.get(0);
            // The stored name need only start with the dropped name without ".png". The opaque
            // test skin must start out wide.
            assertTrue(added.file.startsWith(file.substring(0, file.length() - 4)) && !added.slim, added.file);
            // The button still reads "Arms: wide", and clicking it switches the new skin to slim.
            click(s, "Arms: wide");
            assertTrue(added.slim);
            click(s, "Apply to my account");
            // Polls every 20 ms until SkinUploader.busy() is false, failing after 15 seconds. The
            // pass that follows draws a frame showing the result.
            for (long end = System.currentTimeMillis() + 15_000; SkinUploader.busy(); Thread.sleep(20))
                assertTrue(System.currentTimeMillis() < end, "upload never answered");
            TestHost.passes(1);
            return mc.frame().drawnText();
        } finally {
            // added stays null if the drop itself failed, so nothing is deleted then.
            if (added != null) SkinLibrary.delete(added);
            mc.method_1507(null);
        }
    }

    @Test
    void applyWithATokenTheServiceDoesNotKnowSaysTheLoginIsInvalid() throws Exception {
        TestHost.mc();
        // The service knows no token, so whatever token the started session holds is refused.
        Javalin svc = AccountStandIn.start(0);
        // The service was started on port 0, so it took a free port, and the URL uses svc.port().
        System.setProperty("torlelin.accountUrl", "http://127.0.0.1:" + svc.port());
        try {
            List<String> text = applyInLocker(skin("refused"));
            // startsWith is used because the message may go on after this text.
            assertTrue(text.stream().anyMatch(t -> t.startsWith("Your login is invalid")), text.toString());
        } finally {
            svc.stop();
            System.clearProperty("torlelin.accountUrl");
        }
    }

    @Test
    void applyUploadsTheChosenSkinAndArmsWithTheSessionToken() throws Exception {
        // The launcher hands the token over at host start: a host of its own, started with one
        // the service accepts.
        String token = "session-" + System.nanoTime();
        Javalin svc = AccountStandIn.start(0, List.of(token));
        try {
            Path png = skin("mine");
            Path dir = Files.createTempDirectory("torlelin-upload");
            // The child uses this JVM's java binary and classpath. It gets the token and service
            // URL as system properties and the PNG path as its only argument.
            List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dstandin.accessToken=" + token, "-Dtorlelin.accountUrl=http://127.0.0.1:" + svc.port(),
                    "-cp", System.getProperty("java.class.path"), Child.class.getName(), png.toString()));
            // A fresh working folder keeps the child's game files apart from this host's. stderr
            // is merged so that one read collects everything.
            Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
            // readAllBytes returns only when the child closes its output. waitFor then only
            // confirms that it ended within two minutes, and success is judged from the printed
            // text.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(p.waitFor(120, TimeUnit.SECONDS), out);
            assertTrue(out.contains("[text] Skin applied."), out);

            HttpClient http = HttpClient.newHttpClient();
            String base = "http://127.0.0.1:" + svc.port();
            // The service is asked with the same bearer token, as the player, to see what it
            // stored.
            JsonObject profile = JsonParser.parseString(http.send(HttpRequest.newBuilder(URI.create(base + "/minecraft/profile"))
                    .header("Authorization", "Bearer " + token).build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
            JsonObject active = profile.getAsJsonArray("skins").get(0).getAsJsonObject();
            // The slim arms chosen in the child must have reached the service as SLIM.
            assertEquals("SLIM", active.get("variant").getAsString());
            byte[] served = http.send(HttpRequest.newBuilder(URI.create(active.get("url").getAsString())).build(),
                    HttpResponse.BodyHandlers.ofByteArray()).body();
            // The bytes served at the skin's URL must equal the dropped PNG exactly.
            assertArrayEquals(Files.readAllBytes(png), served);
        } finally {
            svc.stop();
        }
    }

    /** The host of its own: starts like the example host in its working folder, applies, prints the frame. */
    public static final class Child {
        /**
         * Returns 0 on success and 1 on any throwable, whose trace goes to the output the parent
         * reads. System.exit ends the JVM even if threads are still running.
         */
        public static void main(String[] args) throws Exception {
            int rc = 0;
            try {
                // Each drawn string is printed with a "[text] " prefix, which the parent searches
                // for.
                for (String t : applyInLocker(Path.of(args[0]))) System.out.println("[text] " + t);
            } catch (Throwable t) {
                t.printStackTrace();
                rc = 1;
            }
            System.exit(rc);
        }
    }
}
