package dev.torlelin.client.skin;

import dev.torlelin.client.config.ZConfig;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Keeps skin PNGs in the config dir and registers a texture per skin so the
 * library can preview each one.
 */
public final class SkinLibrary {
    private SkinLibrary() {}

    public static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("torlelin").resolve("skins");
    }

    /** null when this PNG is usable as a skin, otherwise why not. */
    public static String check(byte[] png) {
        // The size is checked before decoding. Anything decoded must be 64 wide and 64 or 32 tall.
        if (png.length > 2_000_000) return "That file is too big for a skin";
        // The image is closed on every path. Any decode failure is reported as not a PNG.
        try (class_1011 img = class_1011.method_4309(new ByteArrayInputStream(png))) {
            if (img.method_4307() != 64 || (img.method_4323() != 64 && img.method_4323() != 32)) {
                return "Skins are 64x64 (or 64x32), this is " + img.method_4307() + "x" + img.method_4323();
            }
            return null;
        } catch (Exception e) {
            return "Not a PNG image";
        }
    }

    /** Best guess at whether a skin is the 3px-arm "slim" model. */
    public static boolean guessSlim(byte[] png) {
        try (class_1011 img = class_1011.method_4309(new ByteArrayInputStream(png))) {
            if (img.method_4323() != 64) return false; // old-format skins are always classic
            // Slim arms leave the column at x 54 (y 20..31) transparent; classic arms fill it.
            // Counts as slim when at least 10 of those 12 pixels are transparent.
            int transparent = 0;
            for (int y = 20; y < 32; y++) {
                // Alpha is the top byte of the pixel value.
                if (((img.method_61940(54, y) >>> 24) & 0xFF) == 0) transparent++;
            }
            return transparent >= 10;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies a file into the library and records it. Throws with the reason. */
    public static ZConfig.SkinEntry add(Path source) throws Exception {
        byte[] png = Files.readAllBytes(source);
        String err = check(png);
        if (err != null) throw new IllegalArgumentException(err);
        ZConfig c = ZConfig.get();
        // The 60-skin cap is checked before any file is written.
        if (c.skins.size() >= 60) throw new IllegalArgumentException("Library is full (60 skins): delete one first");

        String base = source.getFileName().toString().replaceAll("(?i)\\.png$", "");
        String safe = base.replaceAll("[^A-Za-z0-9_\\-]", "_");
        if (safe.isEmpty()) safe = "skin";
        // For example, "My Skin!.PNG" becomes file "My_Skin_.png", or "My_Skin__2.png" if that
        // name is taken. The display name keeps "My Skin!".
        if (safe.length() > 40) safe = safe.substring(0, 40);
        Files.createDirectories(dir());
        String file = safe + ".png";
        for (int i = 2; Files.exists(dir().resolve(file)); i++) file = safe + "_" + i + ".png";
        Files.write(dir().resolve(file), png);

        String name = base.length() > 24 ? base.substring(0, 24) : base;
        ZConfig.SkinEntry e = new ZConfig.SkinEntry(name.isBlank() ? "Skin" : name, file, guessSlim(png));
        // The newest skin goes to the top.
        c.skins.add(0, e);
        ZConfig.save();
        return e;
    }

    /**
     * Adopts every skin the Modrinth App has in its library. Returns how many were
     * new and skips ones already in ours (compared by content). New ones go to the
     * top of the list.
     */
    public static int importModrinth() throws Exception {
        List<ModrinthSkins.Skin> list = ModrinthSkins.read();
        ZConfig c = ZConfig.get();
        Set<String> have = new HashSet<>();
        for (ZConfig.SkinEntry e : c.skins) {
            // Entries that cannot be read are skipped, so they never block an import.
            try { have.add(Arrays.toString(MessageDigest.getInstance("SHA-1").digest(read(e)))); }
            catch (Exception ignore) {}
        }
        int added = 0, n = 0;
        Files.createDirectories(dir());
        List<ZConfig.SkinEntry> fresh = new ArrayList<>();
        for (ModrinthSkins.Skin s : list) {
            // n counts every app skin, including skipped ones, so names follow the app's
            // positions.
            n++;
            if (check(s.png()) != null) continue; // not a skin image
            String hash = Arrays.toString(MessageDigest.getInstance("SHA-1").digest(s.png()));
            // Adding the hash here also collapses duplicates inside the app's own list.
            if (!have.add(hash)) continue; // identical skin already in our library
            // Checked after the duplicate test, so the total never passes 60.
            if (c.skins.size() + fresh.size() >= 60) break;
            String file = "modrinth_" + n + ".png";
            for (int i = 2; Files.exists(dir().resolve(file)); i++) file = "modrinth_" + n + "_" + i + ".png";
            Files.write(dir().resolve(file), s.png());
            fresh.add(new ZConfig.SkinEntry("Modrinth skin " + n, file, s.slim()));
            added++;
        }
        // Inserted as one block at the top, keeping the app's order among the new entries.
        c.skins.addAll(0, fresh); // library order is the app's: first at the top
        if (added > 0) ZConfig.save();
        return added;
    }

    public static void delete(ZConfig.SkinEntry e) {
        ZConfig.get().skins.remove(e);
        ZConfig.save();
        // The texture is freed before the file is deleted.
        release(e);
        try { Files.deleteIfExists(dir().resolve(e.file)); } catch (Exception ignore) {}
    }

    public static byte[] read(ZConfig.SkinEntry e) throws Exception {
        return Files.readAllBytes(dir().resolve(e.file));
    }

    // ---- dynamic textures ----

    private static final Map<String, class_2960> TEX = new HashMap<>();
    private static final Map<String, Integer> HEIGHT = new HashMap<>();

    /** Loads (once) the texture for a skin; null when it can't be read. */
    public static class_2960 texture(ZConfig.SkinEntry e) {
        // Cached by file name, so each file is registered once.
        class_2960 id = TEX.get(e.file);
        if (id != null) return id;
        try {
            byte[] png = read(e);
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(png));
            // Remembered for height, which assumes 64 until the texture has loaded.
            HEIGHT.put(e.file, img.method_4323());
            // The path is lowercased and limited to allowed characters. For example, "My Skin.png"
            // becomes "skinlib/my_skin.png".
            id = class_2960.method_60655("torlelin", "skinlib/" + e.file.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_"));
            class_310.method_1551().method_1531().method_4616(id,
                    new class_1043(() -> "Torlelin skin " + e.file, img));
            TEX.put(e.file, id);
            return id;
        } catch (Exception ex) {
            // Failures are not cached, so the load is retried on every call.
            return null;
        }
    }

    public static int height(ZConfig.SkinEntry e) { return HEIGHT.getOrDefault(e.file, 64); }

    /** Frees one skin's texture, for when a skin is deleted. */
    public static void release(ZConfig.SkinEntry e) {
        class_2960 id = TEX.remove(e.file);
        if (id != null) class_310.method_1551().method_1531().method_4615(id);
    }
}
