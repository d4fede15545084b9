package dev.torlelin.client.discord;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.config.ZConfig;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Minimal Discord Rich Presence over Discord's local IPC pipe, with no native library. It never
 * starts a Discord client and never reads credentials/tokens; failures are swallowed, so when Discord
 * isn't running it simply stays inert. The user's own application id can be configured so the Rich
 * Presence shows that app's name/art.
 */
public final class DiscordRpc {
    private DiscordRpc() {}

    // shared between the render thread (tick/status) and the worker thread
    private static volatile String status = "Off";
    /**
     * Only tick() writes this and the worker reads it once per loop pass, so a change made
     * mid-pass is picked up on the next pass.
     */
    private static volatile String wanted = null; // activity JSON; "" = clear; null = nothing new
    private static Thread worker;
    private static final long START = System.currentTimeMillis() / 1000L;
    private static int tick;

    /** Used as the Discord app id when the user hasn't configured their own. */
    public static final String DEFAULT_APP_ID = "YOUR_DISCORD_APP_ID";

    /** The app id Rich Presence is registered under — the user's override, or {@link #DEFAULT_APP_ID}. */
    public static String appId() {
        String custom = ZConfig.get().discordAppId;
        return (custom == null || custom.isEmpty()) ? DEFAULT_APP_ID : custom;
    }

    public static String status() {
        return "Discord: " + status;
    }

    /** Builds the activity and hands it to the worker thread; only every 40th call does any work. */
    public static void tick(class_310 mc) {
        // Work happens on calls 40, 80, 120 and so on. If the counter wraps past Integer.MAX_VALUE
        // the remainder goes negative, but one call in every 40 still gives 0.
        if (++tick % 40 != 0) return;

        ZConfig c = ZConfig.get();
        if (!c.discordRpc) {
            // Only queue a clear if a worker exists. With no worker there is no pipe to clear.
            if (worker != null) wanted = ""; // clear + stop
            status = "Off";
            return;
        }

        String details;
        String state = null;
        if (mc.field_1687 == null) {
            details = "In the menus";
            state = null;
        } else if (mc.method_1496()) {
            details = "Singleplayer";
        } else {
            details = "Multiplayer";
            class_642 server = mc.method_1558();
            if (c.discordShowServer && server != null
                    && server.field_3761.matches("[A-Za-z0-9.:_-]{1,80}")) {
                state = "on " + server.field_3761;
            }
        }

        JsonObject act = new JsonObject();
        act.addProperty("details", details);
        if (state != null) act.addProperty("state", state);
        JsonObject ts = new JsonObject();
        // START is fixed when the class loads, in epoch seconds. The elapsed timer counts from
        // then, not from joining a world.
        ts.addProperty("start", START);
        act.add("timestamps", ts);
        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", "torlelin");
        assets.addProperty("large_text", "Torlelin Client " + TorlelinClient.VERSION);
        act.add("assets", assets);
        wanted = act.toString();

        // A worker that cleared and exited sets itself to null, so the next enabled tick starts a
        // fresh one.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(DiscordRpc::run, "Torlelin Discord");
            worker.setDaemon(true);
            worker.start();
        }
    }

    // ---- worker thread (only ever started when enabled) ----------------------------------

    private static void run() {
        RandomAccessFile pipe = null;
        String shown = null;
        String appId = null; // the id the open pipe is connected with — reconnect when it changes
        long retryAt = 0;
        while (true) {
            try {
                // Take one snapshot so every check below sees the same value.
                String want = wanted;
                String id = appId();
                if ("".equals(want)) {                       // disabled → clear + close
                    if (pipe != null) {
                        // SET_ACTIVITY with no activity clears it. Read the reply before closing,
                        // and ignore failures because the pipe is closed either way.
                        try { send(pipe, 1, activity(null)); read(pipe); } catch (Exception ignored) {}
                        close(pipe); pipe = null;
                    }
                    status = "Off";
                    worker = null; // respawned by tick() if re-enabled
                    return;
                }
                if (pipe != null && !id.equals(appId)) {     // app id changed → reconnect under the new one
                    close(pipe); pipe = null;
                }
                if (pipe == null) {
                    // While backing off, wake every second so a disable ("") is still noticed
                    // promptly.
                    if (System.currentTimeMillis() < retryAt) { Thread.sleep(1_000L); continue; }
                    pipe = open();
                    if (pipe == null) {
                        status = "Discord isn't running";
                        retryAt = System.currentTimeMillis() + 15_000L;
                        continue;
                    }
                    JsonObject hs = new JsonObject();
                    hs.addProperty("v", 1);
                    hs.addProperty("client_id", id);
                    // Handshake frame: opcode 0, version 1 and the client id. Anything but an
                    // "evt" of READY backs off for 60 s.
                    send(pipe, 0, hs.toString());
                    JsonObject ready = read(pipe);
                    if (ready == null || !"READY".equals(str(ready, "evt"))) {
                        close(pipe); pipe = null;
                        status = "Discord refused the app ID";
                        retryAt = System.currentTimeMillis() + 60_000L;
                        continue;
                    }
                    appId = id;
                    shown = null; // force a fresh SET_ACTIVITY after a (re)connect
                    status = "connected";
                }
                // A null want means nothing has been built yet, and an unchanged string is not
                // resent. A reply that doesn't parse still counts as "showing".
                if (want != null && !want.equals(shown)) {
                    send(pipe, 1, activity(want));
                    JsonObject r = read(pipe);
                    status = (r != null && "ERROR".equals(str(r, "evt"))) ? "Discord error" : "showing";
                    shown = want;
                }
                Thread.sleep(1_500L);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                close(pipe); pipe = null;
                status = "Discord disconnected";
                retryAt = System.currentTimeMillis() + 10_000L;
            }
        }
    }

    /**
     * A null json sends "args" with no "activity", which clears it. Each call gets a new random
     * nonce.
     */
    private static String activity(String json) {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        if (json != null) args.add("activity", JsonParser.parseString(json));
        JsonObject o = new JsonObject();
        o.addProperty("cmd", "SET_ACTIVITY");
        o.add("args", args);
        o.addProperty("nonce", UUID.randomUUID().toString());
        return o.toString();
    }

    /** Discord listens on {@code \\.\pipe\discord-ipc-0..9}; try each in order. */
    private static RandomAccessFile open() {
        // The first pipe index from 0 to 9 that opens is used.
        for (int i = 0; i < 10; i++) {
            try { return new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + i, "rw"); } catch (Exception ignored) {}
        }
        return null;
    }

    private static void send(RandomAccessFile pipe, int op, String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Frame layout is two little-endian ints (opcode, body byte length) followed by the UTF-8
        // body. For example, "{}" becomes 10 bytes with length 2.
        ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(op).putInt(body.length).put(body);
        pipe.write(b.array());
    }

    private static JsonObject read(RandomAccessFile pipe) throws Exception {
        byte[] head = new byte[8];
        pipe.readFully(head);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int op = h.getInt();
        int len = h.getInt();
        // Negative or over-64 KiB lengths are rejected before the body buffer is allocated.
        if (len < 0 || len > 65536) throw new IllegalStateException("bad frame");
        byte[] body = new byte[len];
        pipe.readFully(body);
        // The body is already consumed by this point, so a close frame leaves no stray bytes in
        // the stream.
        if (op == 2) throw new IllegalStateException("closed by Discord");
        // A body that doesn't parse, or isn't a JSON object, gives null. Callers treat null as
        // neither READY nor ERROR.
        try { return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (Exception e) { return null; }
    }

    private static String str(JsonObject o, String k) {
        // A missing or non-primitive key gives "", so equality checks against it simply fail.
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static void close(RandomAccessFile f) {
        if (f == null) return;
        try { f.close(); } catch (Exception ignored) {}
    }

}
