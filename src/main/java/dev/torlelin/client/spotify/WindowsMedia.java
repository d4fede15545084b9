package dev.torlelin.client.spotify;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Now playing from any Windows media player (Spotify included), read through
 * the Windows "now playing" system.
 *
 * <p>A long-lived {@code now_playing.ps1} process prints JSON lines; this class
 * keeps the latest one and hands it to anything that wants the song. The reader
 * is started on demand when media info is asked for and pauses again when
 * nothing has asked for a while; {@link #supported()} spawns nothing.
 */
public final class WindowsMedia {

    private static volatile Process process;
    private static volatile SpotifyClient.NowPlaying latest;
    private static volatile String status = "Starting...";
    /** Last time the helper produced a sample — used to treat it as stalled. */
    private static volatile long lastLine = 0;

    /** Serializes process start so two callers can't each spawn one. */
    private static final Object LOCK = new Object();
    /** One off-thread executor for every blocking op, so nothing touches the render thread. */
    private static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Torlelin-WindowsMedia-IO");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });
    /** Single-flight guard for launching, so concurrent asks retry instead of blocking. */
    private static final AtomicBoolean launching = new AtomicBoolean();

    /** Set when the user turns it on; never secretly starts itself. */
    private static volatile boolean wanted = false;
    /** Set after it keeps dying, so we stop relaunching until the user toggles again. */
    private static volatile boolean gaveUp = false;
    /** Earliest moment a launch may be attempted; rises between failed starts. */
    private static volatile long nextAttempt = 0;
    /** When the current process was started, to spot an immediate death. */
    private static volatile long startedAt = 0;
    /** Back-to-back quick deaths since the last healthy run. */
    private static volatile int quickFails = 0;
    /**
     * Five quick deaths in a row means giving up. The longest wait before that is 160 s, after the
     * fourth.
     */
    private static final int MAX_QUICK_FAILS = 5;
    /** Last time the music widget actually asked for data — the idle clock. */
    private static volatile long lastDemand = 0;
    /** After this long with nobody asking (widget off the HUD), the reader pauses. */
    private static final long IDLE_STOP_MS = 60_000;
    static {
        // Idle pause: stop the reader when nothing has asked for it for a while, so a
        // hidden feature spends zero resources. It wakes on the next demand.
        IO.scheduleWithFixedDelay(() -> {
            // This runs every 15 s, so the reader stops between 60 and 75 s after the last demand.
            if (System.currentTimeMillis() - lastDemand < IDLE_STOP_MS) return;
            synchronized (LOCK) {
                if (process != null) {
                    // killNow clears process before the reader sees its stream end, so readLoop
                    // skips failed() and an idle pause never counts toward quickFails.
                    killNow();
                    latest = null;
                    status = "Paused while the music widget is hidden";
                    // No backoff after a pause, so the next demand relaunches at once.
                    nextAttempt = 0;
                }
            }
        }, 15, 15, TimeUnit.SECONDS);
        // Clean shutdown on exit too — a forcibly killed JVM can't run this, but the
        // orphan sweep catches that case.
        Runtime.getRuntime().addShutdownHook(new Thread(WindowsMedia::killNow, "Torlelin-WindowsMedia-Exit"));
    }

    private WindowsMedia() {}

    public static boolean supported() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }

    /**
     * The current track, or {@code null} when nothing is playing or media info
     * hasn't been turned on. Never blocks: cheap getter, restarts the reader in
     * the background if it died and was wanted.
     */
    public static SpotifyClient.NowPlaying nowPlaying() {
        // Demand is stamped before anything else so the idle task sees the widget is still asking.
        lastDemand = System.currentTimeMillis();
        ensureRunning();
        // Reads are single-flight and off-thread, so this can't block the render
        // thread; the staleness check is only defense against a hung reader.
        if (System.currentTimeMillis() - lastLine > 5_000) return null; // helper stalled
        return latest;
    }

    public static String status() {
        lastDemand = System.currentTimeMillis();
        ensureRunning();
        return status;
    }

    /** Start if the user wants it, it's off, and we're not backing off. Async. */
    private static void ensureRunning() {
        // These are cheap unlocked checks. launch() checks wanted, gaveUp and liveness again under
        // LOCK.
        if (!wanted || gaveUp || !supported()) return;
        Process p = process;
        if (p != null && p.isAlive()) return;
        if (System.currentTimeMillis() < nextAttempt) return;
        launchAsync();
    }

    /** Turning it on (or on again) gives it a fresh chance. */
    public static void start() {
        wanted = true;
        if (!supported()) {
            status = "Windows media only works on Windows";
            return;
        }
        // A manual toggle after giving up forgives past crashes: start fresh.
        if (gaveUp) {
            gaveUp = false;
            quickFails = 0;
        }
        // This only clears the backoff. The launch itself happens on the next nowPlaying() or
        // status() call.
        nextAttempt = 0;
    }

    /** Milliseconds to wait after the {@code quickFails}-th consecutive quick death. */
    private static long backoffMs() {
        // quickFails 0 waits 10 s, then 20, 40, 80 and 160 s at 4. The shift stops at 6 (640 s),
        // and the result is capped at 10 minutes.
        return Math.min(10 * 60_000L, 10_000L << Math.min(6, quickFails));
    }

    /**
     * Kick off a launch in the background. Single-flight: if one is already in
     * progress this returns immediately rather than pile up a second process.
     */
    private static void launchAsync() {
        if (!launching.compareAndSet(false, true)) return;
        // Reserve the next attempt up front so concurrent callers back off too.
        nextAttempt = System.currentTimeMillis() + backoffMs();
        try {
            IO.execute(() -> {
                // The finally releases the flag even if launch() throws, so later launches are
                // never locked out.
                try { launch(); } finally { launching.set(false); }
            });
        } catch (Exception e) {
            // execute can reject the task, for example after the executor shuts down. Clear the
            // flag so later asks can try again.
            launching.set(false);
        }
    }

    /** Performs the blocking start. Runs off the render thread. */
    private static void launch() {
        synchronized (LOCK) {
            if (!wanted || gaveUp) return;
            Process old = process;
            if (old != null && old.isAlive()) return; // another launch won the race
            try {
                // Extract the helper script to the config folder so powershell can run it.
                Path script = dir().resolve("now_playing.ps1");
                Files.createDirectories(script.getParent());
                byte[] want;
                try (InputStream in = WindowsMedia.class.getResourceAsStream("/assets/torlelin/media/now_playing.ps1")) {
                    if (in == null) throw new IllegalStateException("helper script missing from the mod jar");
                    want = in.readAllBytes();
                }
                // The script is rewritten only when its bytes differ from the bundled copy.
                if (!Files.exists(script) || !Arrays.equals(Files.readAllBytes(script), want)) {
                    Files.write(script, want);
                }

                ProcessBuilder pb = new ProcessBuilder(
                        "powershell.exe", "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
                        "-ExecutionPolicy", "Bypass", "-File", script.toString(),
                        // Tell the helper our pid so it can tie its life to ours.
                        "-ParentPid", String.valueOf(ProcessHandle.current().pid()));
                // stderr is merged into stdout so the one reader thread drains both, and neither
                // pipe can fill and stall the helper.
                pb.redirectErrorStream(true);
                // Keep a pipe on its stdin, which closes when we go away.
                pb.redirectInput(ProcessBuilder.Redirect.PIPE);
                Process p = pb.start();
                // Published before the reader starts, so readLoop's process == p check matches
                // this run.
                process = p;
                startedAt = System.currentTimeMillis();
                status = "Waiting for Windows media info...";

                Thread reader = new Thread(() -> readLoop(p), "Torlelin-WindowsMedia");
                reader.setDaemon(true);
                reader.start();
            } catch (Exception e) {
                status = "Could not start Windows media reader: " + e.getMessage();
                process = null;
                // A failed start counts as a zero-length life, so it always counts as a quick
                // death.
                failed(0);
            }
        }
    }

    /** Count a failed launch/life and back off — or give up if it won't stay up. */
    private static void failed(long livedMs) {
        // A run that lived a while isn't a "quick death" — reset the streak.
        if (livedMs < 60_000) quickFails++; else quickFails = 0;
        // For example, five starts in a row that each die within a minute.
        if (quickFails >= MAX_QUICK_FAILS) {
            gaveUp = true;
            status = "Windows media reader keeps stopping, so it is paused until you turn the music widget off and on again";
        } else {
            nextAttempt = System.currentTimeMillis() + backoffMs();
        }
    }

    /** Stops the reader when media info is turned off. */
    public static void stop() {
        // Cleared first so a launch already queued bails out under LOCK instead of starting a new
        // process.
        wanted = false;
        latest = null;
        synchronized (LOCK) {
            killNow();
        }
    }

    /**
     * Kills the reader AND every process it spawned, so no child powershell
     * is left behind.
     */
    private static void killNow() {
        Process p = process;
        process = null;
        if (p != null) {
            // Children are killed before the parent, while they can still be found through it.
            // Errors are swallowed so the parent is still destroyed.
            try { p.descendants().forEach(ProcessHandle::destroyForcibly); } catch (Exception ignored) {}
            p.destroyForcibly();
        }
    }

    /**
     * Sweep for helper processes left by a previous (force-killed or crashed)
     * session. A cheap process scan first looks for any powershell.exe whose
     * parent is gone or is not java; only then does a WMI query re-check our
     * helper's command line and its parent's identity and start time, killing
     * by PID. Runs fully off-thread.
     */
    public static void cleanupOrphansAsync() {
        if (!supported()) return;
        IO.execute(() -> {
            try {
                // Cheap pre-check (no process spawn): does ANY suspicious candidate
                // exist at all? Normally none do, so we never even launch PowerShell.
                boolean suspect = ProcessHandle.allProcesses().anyMatch(ph -> {
                    // A process whose command can't be read comes back as empty and doesn't match.
                    String cmd = ph.info().command().orElse("").toLowerCase();
                    if (!cmd.endsWith("powershell.exe")) return false;
                    Optional<ProcessHandle> parent = ph.parent();
                    if (parent.isEmpty() || !parent.get().isAlive()) return true; // orphan
                    String pc = parent.get().info().command().orElse("").toLowerCase();
                    // A parent that exists but is the wrong program = reused pid.
                    return !pc.endsWith("javaw.exe") && !pc.endsWith("java.exe");
                });
                if (!suspect) return;

                // Re-verify in WMI (command line + parent identity incl. start time)
                // before killing, then kill by PID.
                String ps = "Get-CimInstance Win32_Process -Filter \"Name='powershell.exe' AND CommandLine LIKE '%now_playing.ps1%'\" | ForEach-Object { "
                        + "$pp = Get-Process -Id $_.ParentProcessId -ErrorAction SilentlyContinue; "
                        + "if (-not $pp -or $pp.ProcessName -notmatch '^javaw?$' -or $pp.StartTime -gt $_.CreationDate) "
                        + "{ Stop-Process -Id $_.ProcessId -Force -ErrorAction SilentlyContinue } }";
                // -EncodedCommand takes Base64 of UTF-16LE text, which keeps the script's nested
                // quotes off the command line.
                String enc = Base64.getEncoder().encodeToString(ps.getBytes(StandardCharsets.UTF_16LE));
                // Output is discarded, so no pipe can fill while waiting.
                Process p = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive",
                        "-WindowStyle", "Hidden", "-EncodedCommand", enc)
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // Hard-bounded so a stuck WMI query can never leave a PowerShell behind.
                if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroyForcibly();
            } catch (Exception ignored) {
                // Best-effort: normally nothing to sweep.
            }
        });
    }

    private static void readLoop(Process p) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Anything that isn't a JSON object line is skipped, such as merged stderr text.
                if (!line.startsWith("{")) continue;
                try {
                    JsonObject o = JsonParser.parseString(line).getAsJsonObject();
                    // Stamped before the field checks, so any parseable object counts as a sign of
                    // life even if later fields are missing.
                    lastLine = System.currentTimeMillis();
                    // A missing active flag is treated as nothing playing.
                    if (!o.has("active") || !o.get("active").getAsBoolean()) {
                        latest = null;
                        status = o.has("error")
                                ? "Windows media error: " + o.get("error").getAsString()
                                : "Nothing playing in Windows";
                        continue;
                    }
                    // Once active, title, artist, position, duration and playing are required. A
                    // missing one throws, the line is dropped and the previous track stays.
                    String title = o.get("title").getAsString();
                    if (title.isBlank()) {
                        latest = null;
                        status = "Nothing playing in Windows";
                        continue;
                    }
                    // A new art generation makes art() reload the image on its next call.
                    if (o.has("art")) artId = o.get("art").getAsInt();
                    String app = o.has("app") ? o.get("app").getAsString() : "";
                    latest = new SpotifyClient.NowPlaying(
                            title, o.get("artist").getAsString(),
                            o.get("position").getAsLong(), o.get("duration").getAsLong(),
                            o.get("playing").getAsBoolean(), System.currentTimeMillis());
                    status = app.toLowerCase().contains("spotify")
                            ? "Reading Spotify from Windows"
                            : "Reading Windows media (" + shortApp(app) + ")";
                } catch (Exception ignored) {
                    // A malformed line is not worth tearing anything down over.
                }
            }
        } catch (Exception ignored) {
            // fall through to the death handling below
        }
        synchronized (LOCK) {
            if (process == p) { // not already replaced by a manual start/stop
                process = null;
                latest = null;
                // exitValue throws while the process is still running, and the stream can end
                // before the process exits, hence the "?".
                status = "Windows media reader stopped (exit "
                        + (p.isAlive() ? "?" : p.exitValue()) + "), retrying later";
                // How long this run lived decides whether it counts as a quick death.
                failed(System.currentTimeMillis() - startedAt);
            }
        }
    }

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("torlelin");
    }

    // ----- transport controls -----

    /**
     * Sends a media command to the current player by writing it to a file the
     * helper reads. Anything unrecognized is dropped before it is written.
     */
    public static void command(String cmd) {
        // String.matches must match the whole string, so only these three exact words get through.
        if (!cmd.matches("play|next|prev")) return;
        IO.execute(() -> {
            try { Files.writeString(dir().resolve("media_cmd.txt"), cmd); }
            catch (Exception ignored) {}
        });
    }

    // ----- album art -----
    /** Generation the helper last announced; advancing starts a decode. */
    private static volatile int artId = 0;
    /** Generation currently loaded as the texture (client thread only). */
    private static int loadedArt = 0;
    /** The texture id handed to the renderer, or null without art. */
    private static class_2960 artTex = null;
    private static final class_2960 ART_ID = class_2960.method_60655("torlelin", "album_art");

    /**
     * The current album art as a texture, or null when there is none (or media
     * info is off). Decoding hops to the off-thread executor; the GPU upload
     * is queued onto the client thread. Safe to call every frame.
     */
    public static class_2960 art() {
        int id = artId;
        // An id of 0 means the helper has not announced any art yet.
        if (id <= 0 || nowPlaying() == null
                || !ZConfig.get().musicArt) return null;
        if (id != loadedArt) {
            // Marked loaded before decoding so later frames don't queue the same decode again. If
            // the decode fails, this id is not retried.
            loadedArt = id;
            IO.execute(() -> {
                class_1011 img;
                try (InputStream in = Files.newInputStream(dir().resolve("album_art.png"))) {
                    img = class_1011.method_4309(in);
                } catch (Exception e) {
                    return; // decode race with the next swap, or no file — keep old art
                }
                class_310 mc = class_310.method_1551();
                mc.execute(() -> {
                    // A newer generation was requested meanwhile, so this image is dropped rather
                    // than overwriting newer art.
                    if (loadedArt != id) { img.close(); return; } // superseded in flight
                    mc.method_1531().method_4616(ART_ID, new class_1043(
                            () -> "torlelin album art", img));
                    artTex = ART_ID;
                });
            });
        }
        return artTex;
    }

    /** "Spotify.exe" → "Spotify", "Microsoft.ZuneMusic_...!App" → "App". */
    private static String shortApp(String app) {
        int bang = app.lastIndexOf('!');
        String s = bang >= 0 ? app.substring(bang + 1) : app;
        if (s.toLowerCase().endsWith(".exe")) s = s.substring(0, s.length() - 4);
        // An id such as "X!" or ".exe" leaves nothing, so the fallback is "app".
        return s.isEmpty() ? "app" : s;
    }
}
