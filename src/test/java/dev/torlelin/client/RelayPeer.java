/*
 * Starts one SyncRelay on a free loopback port for the whole JVM and plays a second user on it. A
 * RelayPeer signs in over HTTP, fetching a challenge nonce and posting it to verify, then holds a
 * WebSocket whose text messages are parsed into a queue. connectGame must run before any peer
 * signs in: it points ZSync at the relay and waits until the relay has answered a friends request.
 * waitFor keeps the game client running with TestHost.passes while it polls, so the client keeps
 * handling messages while a test waits.
 */
package dev.torlelin.client;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.sync.ZSync;
import standin.SyncRelay;

/**
 * The sync relay replacement on a free loopback port (one per test JVM), and a second player on it:
 * a plain WebSocket client speaking the relay protocol, since only one game client runs per JVM.
 */
final class RelayPeer implements WebSocket.Listener {
    /**
     * One client shared by every peer and by post.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static String base;

    /**
     * Synchronized so that only one relay starts even when several threads ask; later calls reuse
     * the saved address.
     */
    static synchronized String base() {
        if (base == null) base = "http://127.0.0.1:" + SyncRelay.start(0).port();
        return base;
    }

    /** Points the started client's syncUrl at the relay and runs the client until ZSync is connected. */
    static void connectGame() throws Exception {
        TestHost.mc();
        ZConfig c = ZConfig.get();
        c.syncUrl = base();
        c.syncEnabled = true;
        // An already connected client needs no reset.
        if (ZSync.connected()) return;
        // ZSync reads syncUrl when it (re)connects; an earlier try at the default relay leaves it in
        // a back-off of up to 10 minutes, so once that try is over the next attempt is due now.
        waitFor(() -> !flag("connecting"), "earlier connect attempt to end", 30_000);
        Field next = ZSync.class.getDeclaredField("nextAttempt");
        next.setAccessible(true);
        next.setLong(null, 0);
        waitFor(ZSync::connected, "ZSync to connect to " + base + " (" + ZSync.statusLine() + ")");
        // The handshake can finish before the relay has put the socket online; its reply to a
        // friends request shows it has, so a peer that signs in next comes after the client.
        long in = ZSync.msgsIn;
        ZSync.refreshFriends();
        waitFor(() -> ZSync.msgsIn > in, "the relay's friends reply");
    }

    /** Disconnects and points the client back at its default relay. */
    static void restoreGame() {
        ZConfig.get().syncUrl = "";
        ZSync.disconnect("Off");
    }

    /**
     * Reads a private static boolean of ZSync; a reflection failure is rethrown unchecked so
     * lambdas can call it.
     */
    private static boolean flag(String name) {
        try {
            Field f = ZSync.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    /** Runs client passes until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier cond, String what) { waitFor(cond, what, 10_000); }

    static void waitFor(BooleanSupplier cond, String what, long ms) {
        // The condition is tested before the deadline, and each round runs one client pass and
        // then sleeps 10 ms.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            TestHost.passes(1);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    final String name;
    final UUID uuid;
    final String token;
    private final WebSocket ws;
    /**
     * onText fills the queue on the HttpClient's listener thread and await drains it on the test
     * thread; a LinkedBlockingQueue is safe for that hand-off.
     */
    private final LinkedBlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
    /**
     * Collects the fragments of one text message until the last one arrives.
     */
    private final StringBuilder buf = new StringBuilder();

    /** Signs in through challenge and verify, then opens the WebSocket. */
    RelayPeer(String name) throws Exception {
        this.name = name;
        String nonce = JsonParser.parseString(HTTP.send(HttpRequest.newBuilder(URI.create(base() + "/auth/challenge")).build(),
                HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject().get("nonce").getAsString();
        // The JSON is built by concatenation, so the name must need no JSON escaping.
        JsonObject v = JsonParser.parseString(post("/auth/verify", "{\"username\":\"" + name + "\",\"nonce\":\"" + nonce + "\"}", null)
                .body()).getAsJsonObject();
        token = v.get("token").getAsString();
        // The uuid comes from SyncRelay.uuidOf for the same name.
        uuid = SyncRelay.uuidOf(name);
        // The WebSocket address is the HTTP base with its scheme switched to ws, and the token is
        // URL-encoded into the query.
        ws = HTTP.newWebSocketBuilder().buildAsync(URI.create(base().replaceFirst("^http", "ws") + "/ws?token="
                + URLEncoder.encode(token, StandardCharsets.UTF_8)), this).join();
    }

    static HttpResponse<String> post(String path, String body, String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null) b.header("Authorization", "Bearer " + token);
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * join blocks until the message has been sent.
     */
    void send(String json) { ws.sendText(json, true).join(); }

    /** The next message of this type (others are skipped), while the client keeps running. */
    JsonObject await(String type) {
        // A one-slot array lets the lambda hand its result out.
        JsonObject[] got = new JsonObject[1];
        StringBuilder skipped = new StringBuilder();
        try {
            waitFor(() -> {
                // Every polled message is taken off the queue; those of another type are logged in
                // skipped and dropped, so a later await never sees them.
                for (JsonObject o; (o = in.poll()) != null; skipped.append(o).append(' '))
                    if (type.equals(o.get("t").getAsString())) { got[0] = o; return true; }
                return false;
            }, name + " to receive " + type);
        } catch (AssertionError e) { throw new AssertionError(e.getMessage() + "; got " + skipped, e); }
        return got[0];
    }

    /**
     * Sends the normal-closure code 1000 and waits for the send to finish.
     */
    void close() { ws.sendClose(1000, "bye").join(); }

    @Override
    public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
        buf.append(data);
        // Only a complete message is parsed; the buffer is then cleared for the next one.
        if (last) { in.add(JsonParser.parseString(buf.toString()).getAsJsonObject()); buf.setLength(0); }
        // Asks for one more message; without this call the listener receives nothing further.
        w.request(1);
        // Returning null tells the WebSocket that the data has already been used.
        return null;
    }
}
