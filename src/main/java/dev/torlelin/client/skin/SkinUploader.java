/*
 * Builds a multipart/form-data POST holding a classic or slim variant field plus the PNG, and
 * sends it with the game session's token as a bearer header on one daemon thread, so the caller
 * never blocks. Both entry points claim the busy flag with compareAndSet before queueing work, so
 * a request made while one is pending is dropped silently. The worker clears the flag in finally
 * whatever the outcome. Every message, including the HTTP status turned into a sentence, reaches
 * the status callback from the worker thread.
 */
package dev.torlelin.client.skin;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Puts a skin on the player's account: multipart upload to the account service with the session's
 * access token. One upload at a time, off the render thread; progress and the result go to the
 * caller's status callback.
 */
public final class SkinUploader {
    private SkinUploader() {}

    /**
     * Shared client with an 8 s connect timeout; each request also sets its own 30 s overall
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * A single thread makes dialogs and uploads run strictly one after another; daemon, so it
     * never keeps the JVM alive at exit.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Torlelin-SkinUpload");
        t.setDaemon(true);
        return t;
    });
    /** Set from the pick (or the apply) until the upload has answered. */
    private static final AtomicBoolean busy = new AtomicBoolean();

    /**
     * The override is used only on an exact match: a loopback address with a port such as 8080
     * passes, while an https URL, a host name or the empty default falls back to the public
     * service.
     */
    private static String base() {
        String o = System.getProperty("torlelin.accountUrl", "");
        // Only plain http on loopback with a 2-5 digit port is honoured, as with torlelin.updateUrl.
        return o.matches("http://127\\.0\\.0\\.1:\\d{2,5}") ? o : "https://api.minecraftservices.com";
    }

    public static boolean busy() {
        return busy.get();
    }

    /** Uploads the given PNG. Ignored while another upload is running. */
    public static void applyAsync(byte[] png, boolean slim, Consumer<String> status) {
        // The flag is taken on the caller's thread, before queueing, so two quick calls can't both
        // queue an upload.
        if (!busy.compareAndSet(false, true)) return;
        IO.execute(() -> {
            try { upload(png, slim, status); } finally { busy.set(false); }
        });
    }

    /** Asks for a PNG with the native dialog, then uploads it. */
    public static void pickAndUpload(boolean slim, Consumer<String> status) {
        if (!busy.compareAndSet(false, true)) return;
        // The native dialog blocks its thread, so it gets the upload thread rather than the render thread.
        IO.execute(() -> {
            try {
                String file;
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(1);
                    // flip() is needed so the buffer is read from its start.
                    filters.put(stack.UTF8("*.png")).flip();
                    file = TinyFileDialogs.tinyfd_openFileDialog("Choose a skin (PNG, 64x64)", System.getProperty("user.home") + "/Downloads/", filters, "PNG skin", false);
                }
                // The dialog returns null when cancelled.
                if (file == null) return;
                // upload catches its own failures, so the catch below only ever sees dialog or
                // file-read errors.
                upload(Files.readAllBytes(Path.of(file)), slim, status);
            } catch (Exception e) {
                status.accept("Couldn't read that file: " + e.getMessage());
            } finally {
                busy.set(false);
            }
        });
    }

    /** Blocking upload; runs on IO only. */
    private static void upload(byte[] png, boolean slim, Consumer<String> status) {
        status.accept("Uploading skin...");
        try {
            // The token is read on the worker at send time, so the session's current value is
            // used.
            String token = class_310.method_1551().method_1548().method_1674();
            // A random boundary makes it very unlikely the separator also appears inside the PNG
            // bytes.
            String boundary = "----torlelin" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"variant\"\r\n\r\n"
                    + (slim ? "slim" : "classic") + "\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"skin.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(png);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpRequest req = HttpRequest.newBuilder(URI.create(base() + "/minecraft/profile/skins"))
                    .timeout(Duration.ofSeconds(30))
                    .header("Authorization", "Bearer " + token)
                    .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
            // The response body is discarded; only the status code picks the message, and any code
            // not listed falls to the generic line with its number.
            int code = HTTP.send(req, HttpResponse.BodyHandlers.discarding()).statusCode();
            status.accept(switch (code) {
                case 200 -> "Skin applied. Rejoin worlds to see it everywhere.";
                case 401 -> "Your login is invalid or expired: restart the launcher and try again";
                case 400 -> "Minecraft didn't accept that image (needs a 64x64 or 64x32 PNG)";
                case 429 -> "Too many skin changes: wait a minute and try again";
                default -> "Skin upload failed (HTTP " + code + ")";
            });
        } catch (Exception e) {
            status.accept("Skin upload failed: " + e.getMessage());
        }
    }
}
