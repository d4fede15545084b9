/*
 * Drives the Spotify integration end to end against a local SpotifyStandIn server, whose address
 * reaches the client through the torlelin.spotifyUrl system property. The first test opens the
 * authorize URL with a redirect-following HttpClient and sets a track through the server's
 * /standin/playing endpoint. It then waits for the client's polling to pick up that track and
 * checks that the HUD draws it. The second test plants a refresh token the server rejects, checks
 * that the token is dropped, then switches to source 0. ZConfig.get() and SpotifyClient are
 * process-wide state, so each test saves the fields it touches and restores them in its finally
 * block.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.spotify.SpotifyClient;

import io.javalin.Javalin;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import standin.SpotifyStandIn;

import org.junit.jupiter.api.Test;

/** Now playing: Spotify login and polling against its stand-in, the "spotify" HUD module, source 0. */
class SpotifyTest {
    /**
     * Redirects are followed so that one send walks the whole authorize chain to the client's
     * callback page; without this the test would stop at the first 3xx and never see "Spotify
     * connected".
     */
    private static final HttpClient BROWSER = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    /**
     * Checks the condition before every sleep, so it returns at once if the condition already
     * holds; otherwise it polls every 100 ms and fails after 15 seconds.
     */
    private static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(100))
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
    }

    @Test
    void loginStoresTheRefreshTokenAndThePlayingTrackShowsInTheHud() throws Exception {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        int oldSource = c.spotifySource;
        String oldId = c.spotifyClientId;
        boolean oldHud = c.hudPos("spotify").enabled;
        // Port 0 lets the server take any free port; the real port is read back with
        // standIn.port() to build the URL.
        Javalin standIn = SpotifyStandIn.start(0);
        System.setProperty("torlelin.spotifyUrl", "http://127.0.0.1:" + standIn.port());
        try {
            // Starts from a disconnected client, so a token left by an earlier test cannot make
            // isConnected true before the login has run.
            SpotifyClient.disconnect();
            c.spotifyClientId = "0123456789abcdef0123456789abcdef";
            // Source 1 selects the Spotify polling path checked below and is set after the client
            // id; the finally block puts the old source back.
            SpotifyClient.setSource(1);

            // The player follows the authorize link in a browser; the stand-in sends it back to the
            // client's listener on 127.0.0.1:43110/callback, which trades the code for tokens.
            List<String> msgs = new CopyOnWriteArrayList<>();
            // beginLogin returns the authorize URL and reports outcomes through the callback; the
            // list is copy-on-write because the callback may run on the listener's thread while
            // the test reads the list.
            String url = SpotifyClient.beginLogin(msgs::add);
            HttpResponse<String> page = BROWSER.send(HttpRequest.newBuilder(URI.create(url)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertTrue(page.body().contains("Spotify connected"), page.body());
            assertEquals(List.of("Connected to Spotify"), msgs);
            assertTrue(SpotifyClient.isConnected());
            // Reads the file on disk rather than the ZConfig field, so the assertion covers the
            // token being persisted and not only held in memory.
            String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("torlelin.json"));
            assertTrue(saved.contains(c.spotifyRefreshToken), "refresh token not saved");
            // The test waits here until the client no longer reports the login as in progress,
            // that is, until the listener has closed.
            await(() -> !SpotifyClient.isLoginInProgress(), "the listener to close");

            HttpResponse<String> set = BROWSER.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + standIn.port() + "/standin/playing"))
                    .PUT(HttpRequest.BodyPublishers.ofString("{\"title\":\"Night Drive\",\"artist\":\"The Testers\","
                            + "\"progress_ms\":42000,\"duration_ms\":180000,\"is_playing\":true}")).build(),
                    HttpResponse.BodyHandlers.ofString());
            // A 204 means the server accepted the track; the client only learns of it on its next
            // poll, hence the await that follows.
            assertEquals(204, set.statusCode());
            await(() -> SpotifyClient.nowPlaying() != null, "the polled track");
            SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();
            assertEquals("Night Drive", np.title());
            assertEquals("The Testers", np.artist());
            // Uses >= 42000 because liveProgress may already be past the served progress_ms by the
            // time it is read.
            assertTrue(np.playing() && np.durationMs() == 180000 && np.liveProgress() >= 42000, np.toString());
            assertEquals("Connected to Spotify", SpotifyClient.status());

            // Joins a world and enables the spotify HUD module, then runs three passes before the
            // drawn text is read.
            TestHost.command("join");
            c.hudPos("spotify").enabled = true;
            TestHost.passes(3);
            List<String> text = mc.frame().drawnText();
            assertTrue(text.contains("Night Drive") && text.contains("The Testers"), text.toString());
        } finally {
            // Undoes the setup in reverse: leave the world and restore the HUD flag, disconnect
            // before the client id and source go back, then stop the server and clear the URL
            // property last.
            TestHost.command("leave");
            c.hudPos("spotify").enabled = oldHud;
            SpotifyClient.disconnect();
            c.spotifyClientId = oldId;
            SpotifyClient.setSource(oldSource);
            standIn.stop();
            System.clearProperty("torlelin.spotifyUrl");
        }
    }

    @Test
    void aRevokedLoginIsForgottenAndSourceZeroAsksWindowsMedia() throws Exception {
        TestHost.mc();
        ZConfig c = ZConfig.get();
        int oldSource = c.spotifySource;
        String oldId = c.spotifyClientId;
        Javalin standIn = SpotifyStandIn.start(0);
        System.setProperty("torlelin.spotifyUrl", "http://127.0.0.1:" + standIn.port());
        try {
            // A refresh token the accounts service no longer knows: the next poll drops it.
            SpotifyClient.disconnect();
            c.spotifyClientId = "0123456789abcdef0123456789abcdef";
            c.spotifyRefreshToken = "revoked";
            SpotifyClient.setSource(1);
            // With source 1 and a revoked token, the client's next attempt against the server
            // fails; the wait passes only once nowPlaying is null and the connected flag is
            // cleared.
            await(() -> SpotifyClient.nowPlaying() == null && !SpotifyClient.isConnected(), "the revoked token to be dropped");
            assertEquals("Not connected", SpotifyClient.status());

            // The rest is skipped on Windows, where source 0 would query the real Windows media
            // instead of reporting the unsupported message.
            assumeFalse(System.getProperty("os.name", "").toLowerCase().contains("win"));
            SpotifyClient.setSource(0);
            assertNull(SpotifyClient.nowPlaying());
            assertEquals("Windows media only works on Windows", SpotifyClient.status());
        } finally {
            SpotifyClient.disconnect();
            c.spotifyClientId = oldId;
            SpotifyClient.setSource(oldSource);
            standIn.stop();
            System.clearProperty("torlelin.spotifyUrl");
        }
    }
}
