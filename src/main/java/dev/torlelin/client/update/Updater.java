/*
 * Checks a release manifest, verifies it, downloads the jar and arranges the swap. check fetches
 * update.json, checks the version and url patterns and the Ed25519 signature over the release
 * fields, then stores a newer release in available. install downloads that release's url, checks
 * its length and SHA-256 against the signed values and writes it to a staging folder, setting
 * staged. applyOnExit, called after install has staged a jar, starts a PowerShell script on
 * Windows that waits for this process to exit before replacing the running jar.
 */
package dev.torlelin.client.update;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.config.ZConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Fetches /update.json from the sync Worker, checks the signature against the public key below,
 * downloads the jar (SHA-256 checked), and puts it in place of the old one the next time the game
 * closes (Windows: helper script; other OS: just downloads it). Checks once per launch at most.
 */
public final class Updater {
    /** Ed25519 public key (base64). */
    private static final String PUBLIC_KEY = "NXeK/SIFcrIAd+AfDCKO7zQEWO/g9Tc1XDNgRq2mLKE=";

    private Updater() {}

    /**
     * The override is used only when the whole property matches a loopback http address with a
     * port; any other value falls back to the built-in host. Both the manifest and the jar
     * download are resolved against this base.
     */
    private static String base() {
        String o = System.getProperty("torlelin.updateUrl", "");
		return o.matches("http://127\\.0\\.0\\.1:\\d{2,5}") ? o : "https://update-sync.example";
    }

    /**
     * Redirects are never followed, so a 3xx reply reaches the status checks as a non-200 and is
     * reported rather than chased.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(8)).followRedirects(HttpClient.Redirect.NEVER).build();

    public record Release(String version, String url, long size, String sha256, String notes, String signature) {}

    /** Shown in the panel: idle, checking, or what just happened. */
    public static volatile String status = "";
   /** Newest verified release, or null when there is none. */
   public static volatile Release available;
    /**
     * busy is true only while a download is in flight; staged stays true once a jar is written, so
     * install does nothing for the rest of the session.
     */
    public static volatile boolean busy, staged;

    private static boolean checked;
    private static Path stagedJar;

    /** One check per launch, only if the user didn't turn update checks off. */
    public static void checkOnce() {
        // checked is set before the request is sent, so a failed check is not retried by later
        // calls in the same launch; check itself can still be called directly.
        if (checked || !ZConfig.get().updateCheck) return;
        checked = true;
        check();
    }

    public static CompletableFuture<Void> check() {
        status = "Checking for updates...";
        HttpRequest req = HttpRequest.newBuilder(URI.create(base() + "/update.json"))
            .timeout(Duration.ofSeconds(10)).GET().build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenAccept(res -> {
           // A missing field or non-object body throws inside this callback, and the exceptionally
           // handler below turns that into the generic failure status.
           if (res.statusCode() != 200) { status = "No update info (" + res.statusCode() + ")"; return; }
			JsonObject j = JsonParser.parseString(res.body()).getAsJsonObject();
          Release r = new Release(j.get("version").getAsString(), j.get("url").getAsString(),
         j.get("size").getAsLong(), j.get("sha256").getAsString(),
         j.has("notes") ? j.get("notes").getAsString() : "", j.get("signature").getAsString());
           // check the format, then the signature
           if (!r.version.matches("\\d+(\\.\\d+){1,3}") || !r.url.matches("/download/torlelin-client-[0-9.]+-mc1\\.21\\.11\\.jar") || !verify(r)) {
             // Format and signature failures share one status, and available keeps whatever it
             // held before.
             status = "Update info failed the signature check (ignored)";
            return;
           }
			// A release that is not newer clears available, so an older or equal manifest hides a
			// previously offered update.
			if (!newer(r.version, TorlelinClient.VERSION)) { available = null; status = "You're up to date (" + TorlelinClient.VERSION + ")"; return; }
            // newRelease is read before available is replaced, so the notice below is shown only
            // when no release was known; later checks just swap the record.
            boolean newRelease = available == null; available = r;
			status = "Update " + r.version + " available";
			// The notice is handed to execute instead of being built on the HTTP callback thread.
			if (newRelease) class_310.method_1551().execute(() -> class_370.method_27024(class_310.method_1551().method_1566(), class_370.class_9037.field_47588, class_2561.method_43470("Torlelin " + r.version + " is out"), class_2561.method_43470("Open Torlelin > version label to install")));
        }).exceptionally(e -> { status = "Couldn't check for updates"; return null; });
    }

    /** Is a > b, comparing dotted versions (1.4.1 > 1.3.7, 1.10 > 1.9). */
    public static boolean newer(String a, String b) {
        // a is the manifest version, already matched against the digits-and-dots pattern, so it
        // parses directly; a missing part counts as 0, so newer("1.4", "1.4.0") is false and
        // newer("1.10", "1.9") compares 10 against 9.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i].replaceAll("\\D.*", "")) : 0; // "1.4.1-beta" -> 1
            if (x != y) return x > y;
        }
        return false;
    }

    private static boolean verify(Release r) {
        try {
            byte[] raw = Base64.getDecoder().decode(PUBLIC_KEY);
            byte[] der = new byte[44]; // SPKI header for Ed25519 (OID 1.3.101.112) + 32-byte key
            byte[] head = HexFormat.of().parseHex("302a300506032b6570032100");
            // The 12 header bytes fill positions 0 to 11 and the 32 decoded key bytes fill 12 to
            // 43, giving the 44-byte encoding that X509EncodedKeySpec expects.
            System.arraycopy(head, 0, der, 0, 12); System.arraycopy(raw, 0, der, 12, 32);
            PublicKey pub = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(der));
            Signature s = Signature.getInstance("Ed25519");
            s.initVerify(pub);
            // The signed message joins a fixed prefix with version, sha256, size and url on
            // separate lines, so changing any of these in the manifest makes verify fail.
            s.update(("torlelin-update\n" + r.version + "\n" + r.sha256 + "\n" + r.size + "\n" + r.url).getBytes(StandardCharsets.UTF_8));
            // A malformed key or signature, or a missing algorithm, lands in the catch and counts
            // as a failed check.
            return s.verify(Base64.getDecoder().decode(r.signature));
        } catch (Exception e) { return false; }
    }

    /** Where the running jar lives on disk (null when running from a dev build dir). */
    static Path ownJar() {
        // Only the first origin path of the mod is considered, and it is kept only if it is an
        // existing regular file ending in .jar.
        return FabricLoader.getInstance().getModContainer("torlelin")
            .flatMap(c -> c.getOrigin().getPaths().stream().findFirst())
            .filter(p -> p.toString().endsWith(".jar") && Files.isRegularFile(p))
            .orElse(null);
    }

    /** Downloads + verifies the staged update; the swap happens when the game closes. */
    public static void install() {
        Release r = available;
        // available is read once into r, so a check that replaces it mid-download does not change
        // which size and hash this download is compared against.
        if (r == null || busy || staged) return;
        Path own = ownJar();
		if (own == null) { status = "This is a dev build: install updates by hand"; return; }
        busy = true;
        status = "Downloading " + r.version + "...";
        HttpRequest req = HttpRequest.newBuilder(URI.create(base() + r.url)).timeout(Duration.ofSeconds(60)).GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray()).thenAccept(res -> {
            try {
                byte[] jar = res.body();
				// The length is compared before hashing; for example a signed size of 5,000,000
				// bytes rejects a 4,999,000-byte body without computing the digest.
				if (res.statusCode() != 200 || jar.length != r.size) throw new IllegalStateException("download incomplete");
                String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(jar));
				if (!sha.equalsIgnoreCase(r.sha256)) throw new IllegalStateException("file doesn't match the signed hash");
                // The staging folder sits under the loader's config directory and is created on
                // every install, so a deleted folder is recreated.
                Path dir = FabricLoader.getInstance().getConfigDir().resolve("torlelin").resolve("update");
                Files.createDirectories(dir);
				// The last path segment, e.g. "torlelin-client-1.4.1-mc1.21.11.jar". The url
				// pattern leaves no separators in it.
				String name = r.url.substring(r.url.lastIndexOf('/') + 1);
                // The file keeps the release's own name, so a later install of the same version
                // overwrites the earlier staged file.
                stagedJar = dir.resolve(name);
                Files.write(stagedJar, jar);
                staged = true;
				status = "Update " + r.version + " ready: it installs when you close the game";
			} catch (Exception e) { status = "Update failed: " + e.getMessage(); } finally { busy = false; }
        }).exceptionally(e -> { busy = false; status = "Update download failed"; return null; });
    }

    /** Windows only: starts a helper script that swaps in the staged jar once the game has exited. */
    public static void applyOnExit() {
        if (!staged || stagedJar == null) return;
        Path own = ownJar();
		// On other systems the method returns here and the staged jar stays in the staging folder.
		if (own == null || !System.getProperty("os.name", "").toLowerCase().contains("win")) return;
        try {
            // The script is written beside the staged jar; after copying, it deletes the staged
            // jar and itself.
            Path script = stagedJar.getParent().resolve("apply_update.ps1");
            Files.writeString(script, """
                param([int]$GamePid, [string]$New, [string]$Old)
                # Torlelin updater: waits for the game to close, then puts the new Torlelin jar in place of the old one.
                try { Wait-Process -Id $GamePid -Timeout 300 -ErrorAction Stop } catch { }
                Start-Sleep -Seconds 2
                $mods = Split-Path $Old -Parent
                Copy-Item -LiteralPath $New -Destination $mods -Force
                $newInMods = Join-Path $mods (Split-Path $New -Leaf)
                if ((Test-Path -LiteralPath $newInMods) -and ($newInMods -ne $Old)) { Remove-Item -LiteralPath $Old -Force }
                Remove-Item -LiteralPath $New -Force
                Remove-Item -LiteralPath $PSCommandPath -Force
                """);
           // The current process id lets the script wait up to 300 seconds for this game to exit;
           // the old jar is removed only when the copied jar's path differs from it.
           new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
            "-ExecutionPolicy", "Bypass", "-File", script.toString(),
            "-GamePid", String.valueOf(ProcessHandle.current().pid()),
            "-New", stagedJar.toString(), "-Old", own.toString()).start();
        } catch (Exception e) { System.err.println("[Torlelin] Could not start the updater: " + e); }
    }
}
