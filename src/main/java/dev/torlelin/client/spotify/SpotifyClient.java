/*
 * Provides the now-playing track and a status line from one of two sources chosen by the config's
 * spotifySource: 0 delegates to WindowsMedia, and 1 reads state cached by a background poller.
 * start() schedules poll every 3 s on one daemon thread. poll only calls the Web API while the
 * source is 1, a refresh token exists, and nowPlaying or status was called within the last minute.
 * beginLogin runs a PKCE flow: it opens a loopback listener and returns the authorize URL, and the
 * callback trades the code for tokens via token(). token() keeps the access token in memory and
 * saves any new refresh token in the config. follow() runs on every public read, so the Windows
 * reader tracks config changes made elsewhere.
 */
package dev.torlelin.client.spotify;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import dev.torlelin.client.config.ZConfig;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The music widget's data source. Source 0 hands on to {@link WindowsMedia}; source 1 polls the
 * Spotify Web API after a browser login (authorization code with PKCE). Only the client id and the
 * refresh token are kept in the config; the access token lives in memory.
 */
public final class SpotifyClient {

    public record NowPlaying(String title, String artist, long progressMs, long durationMs, boolean playing, long fetchedAtMs) {
        /** Progress right now: advanced by the time since the fetch while playing, capped at the duration. */
        public long liveProgress() {
            if (!playing) return progressMs;
            return Math.min(durationMs, progressMs + System.currentTimeMillis() - fetchedAtMs);
        }
    }

    /** Fixed redirect target; the user registers exactly this URI with their Spotify app. */
    private static final int PORT = 43110;
    /**
     * Must match the listener address in beginLogin and the redirect_uri sent in both the
     * authorize URL and the code exchange.
     */
    private static final String REDIRECT = "http://127.0.0.1:" + PORT + "/callback";

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();
    /** One off-thread executor for polling and token calls, so nothing touches the render thread. */
    private static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Torlelin-Spotify");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * These fields are volatile because the poller writes them on IO while other threads read
     * them; windowsOn and started are touched only inside synchronized methods.
     */
    private static volatile NowPlaying latest;
    private static volatile String status = "Not connected";
    private static volatile String accessToken;
    /**
     * Epoch millis after which poll refreshes; the initial 0, like a null token, forces a refresh
     * on first use.
     */
    private static volatile long accessExpires = 0;
    /** The callback listener while a browser login is pending, else null. */
    private static volatile HttpServer login;
    /** Whether WindowsMedia was started for source 0, so a source change starts or stops it once. */
    private static boolean windowsOn = false;
    private static boolean started = false;
    /** Last time anything asked for the track; the Web API is only polled while someone asks. */
    private static volatile long lastDemand = 0;

    private SpotifyClient() {}

    private static String base() {
        String o = System.getProperty("torlelin.spotifyUrl", "");
        // Only plain http on loopback with a 2-5 digit port is honoured, as with torlelin.updateUrl.
        return o.matches("http://127\\.0\\.0\\.1:\\d{2,5}") ? o : null;
    }

    private static String accounts() {
        String b = base();
        return b != null ? b : "https://accounts.spotify.com";
    }

    private static String api() {
        String b = base();
        return b != null ? b : "https://api.spotify.com";
    }

    /**
     * follow runs on every call, but the poll schedule is set up only once; the first poll comes 1
     * s later.
     */
    public static synchronized void start() {
        follow();
        if (started) return;
        started = true;
        IO.scheduleWithFixedDelay(SpotifyClient::poll, 1, 3, TimeUnit.SECONDS);
    }

    public static int source() {
        return ZConfig.get().spotifySource;
    }

    /**
     * The config is written and saved first because follow reads the source back from it.
     */
    public static void setSource(int s) {
        ZConfig.get().spotifySource = s;
        ZConfig.save();
        follow();
    }

    /**
     * Starts or stops the Windows reader when the source changed. The welcome screen writes the
     * config field directly, so this is checked on every ask rather than only in setSource.
     */
    private static synchronized void follow() {
        // Example: with windowsOn false and source 0, WindowsMedia is started once; later calls
        // with source 0 return early until the source changes.
        boolean win = source() == 0;
        if (win == windowsOn) return;
        windowsOn = win;
        if (win) WindowsMedia.start(); else WindowsMedia.stop();
    }

    /** The latest track, or null. Never blocks: source 1 returns what the poller last saw. */
    public static NowPlaying nowPlaying() {
        follow();
        if (source() == 0) return WindowsMedia.nowPlaying();
        // Recording demand keeps poll calling the API; after more than 60 s without reads it
        // stops, and the last track stays cached.
        lastDemand = System.currentTimeMillis();
        return latest;
    }

    public static String status() {
        follow();
        if (source() == 0) return WindowsMedia.status();
        lastDemand = System.currentTimeMillis();
        // The order matters: a pending login wins over the connection state, and the cached status
        // shows only once a refresh token exists.
        if (login != null) return "Waiting for the Spotify login in your browser...";
        if (!isConnected()) return ZConfig.get().spotifyClientId.isEmpty() ? "Paste a Client ID to connect" : "Not connected";
        return status;
    }

    public static boolean isConnected() {
        return !ZConfig.get().spotifyRefreshToken.isEmpty();
    }

    public static boolean isLoginInProgress() {
        return login != null;
    }

    /**
     * Opens the local callback listener and returns the authorize URL for the browser, or null
     * without a client id. The result of the login is reported through msg.
     */
    public static String beginLogin(Consumer<String> msg) {
        String clientId = ZConfig.get().spotifyClientId;
        if (clientId.isEmpty()) return null;
        // Any earlier listener is closed first so the fixed port can be bound again.
        stopLogin();
        // 48 random bytes give a 64-character URL-safe verifier, inside the 43 to 128 length PKCE
        // allows; the challenge is its SHA-256 in unpadded base64url.
        String verifier = random(48);
        String state = random(16);
        String challenge;
        try {
            challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            // Binds the fixed port on loopback only; if the bind fails, the catch reports it
            // through msg and the URL is still returned.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/callback", ex -> {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String page;
                // A callback for another attempt (wrong state) is refused and the listener keeps waiting.
                if (!state.equals(q.get("state"))) {
                    page = "This login link is out of date. Start again from the game.";
                } else if (q.get("code") == null) {
                    page = "Spotify login was cancelled.";
                    msg.accept("Spotify login cancelled");
                } else {
                    // exchange runs on the listener's thread, so this response waits until the
                    // token call finishes, up to its 10 s timeout.
                    String err = exchange(clientId, q.get("code"), verifier);
                    page = err == null ? "Spotify connected. You can close this tab." : "Spotify login failed: " + err;
                    msg.accept(err == null ? "Connected to Spotify" : "Spotify login failed: " + err);
                }
                byte[] body = ("<!doctype html><meta charset=utf-8><title>Torlelin</title><p>" + page).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
                // Stopped from the executor: the listener can't stop itself from its own thread.
                if (state.equals(q.get("state"))) IO.execute(SpotifyClient::stopLogin);
            });
            server.start();
            // Published only after start, so isLoginInProgress and status report the wait once the
            // listener is actually up.
            login = server;
            // A login nobody finishes frees the port again after 5 minutes.
            IO.schedule(() -> { if (login == server) stopLogin(); }, 5, TimeUnit.MINUTES);
        } catch (Exception e) {
            msg.accept("Couldn't listen on 127.0.0.1:" + PORT + " (" + e.getMessage() + ")");
        }
        // The state needs no escaping because base64url output is URL-safe; the scope is
        // percent-encoded, with its space sent as %20.
        return accounts() + "/authorize?client_id=" + enc(clientId) + "&response_type=code"
                + "&redirect_uri=" + enc(REDIRECT) + "&code_challenge_method=S256&code_challenge=" + challenge
                + "&state=" + state + "&scope=" + enc("user-read-currently-playing user-read-playback-state");
    }

    /**
     * Clearing the refresh token makes isConnected false, so the next poll also keeps latest
     * empty.
     */
    public static void disconnect() {
        stopLogin();
        ZConfig.get().spotifyRefreshToken = "";
        ZConfig.save();
        accessToken = null;
        latest = null;
        status = "Not connected";
    }

    /**
     * The field is read and cleared before stopping, so later callers find null and do nothing.
     */
    private static void stopLogin() {
        HttpServer s = login;
        login = null;
        if (s != null) s.stop(0);
    }

    /** Trades the code for tokens. Returns null on success, else the reason. */
    private static String exchange(String clientId, String code, String verifier) {
        return token("grant_type=authorization_code&code=" + enc(code) + "&redirect_uri=" + enc(REDIRECT)
                + "&client_id=" + enc(clientId) + "&code_verifier=" + enc(verifier));
    }

    /** Posts to the token endpoint and keeps what comes back. Returns null on success, else the reason. */
    private static String token(String form) {
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(accounts() + "/api/token"))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build();
            HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            // Any non-200 reply becomes exactly "HTTP " plus the code, which is the string poll
            // compares against "HTTP 400".
            if (res.statusCode() != 200) return "HTTP " + res.statusCode();
            JsonObject j = JsonParser.parseString(res.body()).getAsJsonObject();
            accessToken = j.get("access_token").getAsString();
            // Renewed a minute early so a poll never goes out with a token about to run out.
            accessExpires = System.currentTimeMillis() + (j.get("expires_in").getAsLong() - 60) * 1000;
            // A refresh may or may not rotate the refresh token.
            if (j.has("refresh_token")) {
                ZConfig.get().spotifyRefreshToken = j.get("refresh_token").getAsString();
                ZConfig.save();
            }
            return null;
        } catch (Exception e) {
            // A missing field or a bad body also lands here, so callers always get non-null text
            // on failure, falling back to the class name when there is no message.
            return e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        }
    }

    /** One poll of the currently playing track. Runs on IO only. */
    private static void poll() {
        try {
            // Leaving source 1 or disconnecting clears the cached track on the next tick.
            if (source() != 1 || !isConnected()) { latest = null; return; }
            // No reads for a minute: skip the network, and leave the last track and status as they
            // are.
            if (System.currentTimeMillis() - lastDemand > 60_000) return;
            if (accessToken == null || System.currentTimeMillis() > accessExpires) {
                String err = token("grant_type=refresh_token&refresh_token=" + enc(ZConfig.get().spotifyRefreshToken)
                        + "&client_id=" + enc(ZConfig.get().spotifyClientId));
                if (err != null) {
                    // 400 means the grant was revoked or the refresh token is no good: log in again.
                    if (err.equals("HTTP 400")) {
                        ZConfig.get().spotifyRefreshToken = "";
                        ZConfig.save();
                    }
                    latest = null;
                    status = "Spotify login expired or failed (" + err + ")";
                    return;
                }
            }
            HttpRequest req = HttpRequest.newBuilder(URI.create(api() + "/v1/me/player/currently-playing"))
                    .timeout(Duration.ofSeconds(10))
                    .header("Authorization", "Bearer " + accessToken).GET().build();
            HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            int code = res.statusCode();
            // A 204 carries no body, so it is handled before any parsing.
            if (code == 204) { latest = null; status = "Nothing playing on Spotify"; return; }
            // A rejected token is dropped so the next poll refreshes it.
            if (code == 401) { accessToken = null; return; }
            // Other failures keep the previous track and change only the status.
            if (code != 200) { status = code == 429 ? "Spotify rate limit, waiting" : "Spotify HTTP " + code; return; }
            JsonObject j = JsonParser.parseString(res.body()).getAsJsonObject();
            // Ads and episodes can come without an item.
            if (!j.has("item") || j.get("item").isJsonNull()) { latest = null; status = "Nothing playing on Spotify"; return; }
            JsonObject item = j.getAsJsonObject("item");
            List<String> artists = new ArrayList<>();
            if (item.has("artists")) for (JsonElement a : item.getAsJsonArray("artists"))
                artists.add(a.getAsJsonObject().get("name").getAsString());
            // progress_ms may be absent or null and then defaults to 0; name, duration_ms and
            // is_playing are required, and a missing one throws into the catch below.
            latest = new NowPlaying(item.get("name").getAsString(), String.join(", ", artists),
                    j.has("progress_ms") && !j.get("progress_ms").isJsonNull() ? j.get("progress_ms").getAsLong() : 0,
                    item.get("duration_ms").getAsLong(), j.get("is_playing").getAsBoolean(), System.currentTimeMillis());
            status = "Connected to Spotify";
        } catch (Exception e) {
            // Network, timeout and parse errors all end here, leaving latest as it was.
            status = "Couldn't reach Spotify";
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String enc(String s) {
        // URLEncoder writes a space as "+" and a literal "+" as %2B, so replacing "+" only changes
        // spaces, giving %20 in both query strings and form bodies.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            // Pairs without "=" or with an empty key are dropped; a repeated key keeps its last
            // value.
            if (eq > 0) m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
