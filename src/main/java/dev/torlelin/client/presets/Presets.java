/*
 * Builds, stores, shares and applies scoped snapshots of the client config, each tagged with a
 * Kind that decides which top-level keys it may carry. The allowed filter is the single gate:
 * capture uses it when taking a snapshot and apply uses it again before writing, so data arriving
 * from a share code, the presets file or a server entry is trimmed the same way. GAME presets
 * bypass ZConfig and go through GameSettings for capture, apply and summary. Saved presets live in
 * a lazily loaded static list that save() writes back whole; built-ins are rebuilt on each
 * builtIns() call and never enter that list.
 */
package dev.torlelin.client.presets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import dev.torlelin.client.config.ZConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Presets for individually-useful parts of the setup ("just the HUD", "just
 * the theme"). A preset is a scoped snapshot of the ZConfig JSON: apply writes
 * it back through {@link ZConfig#applyJson}, so anything not in the preset is
 * left untouched. Keys listed in {@code NEVER} are never included.
 */
public final class Presets {
    private Presets() {}

    /** What part of the setup a preset covers. */
    public enum Kind {
        HUD("hud", "HUD"),
        PACKS("packs", "Packs"),
        FULL("full", "Full setup"),
        THEME("theme", "Theme"),
        GAME("game", "Game settings");

        public final String id;
        public final String label;

        Kind(String id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * Linear lookup by id; an unknown or null id falls back to HUD, so every parsed preset
         * ends up with a usable kind instead of failing.
         */
        public static Kind of(String id) {
            for (Kind k : values()) {
                if (k.id.equals(id)) return k;
            }
            return HUD;
        }
    }

    /**
     * Plain Gson-mapped record; kind is stored as the id string, and kind() turns it back into an
     * enum through Kind.of, so a bad stored id reads as HUD.
     */
    public static final class Preset {
        public String name = "Preset";
        public String kind = "hud";
        public String author = "";
        public JsonObject data = new JsonObject();
        /**
         * Set at construction; when Gson reads an entry that has a created value, that value
         * replaces this one.
         */
        public long created = System.currentTimeMillis();
        /** Marks presets shipped with the client; not written to the presets file. */
        public transient boolean builtIn;

        public Kind kind() {
            return Kind.of(kind);
        }
    }

    /**
     * Pretty printing keeps the presets file readable; the same instance both reads and writes it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class loads, inside the loader's config directory.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torlelin-presets.json");
    /**
     * Cache filled by the first saved() call; it stays null until then, and save() goes through
     * saved() so it never writes a null list.
     */
    private static List<Preset> saved;

    /** Keys a preset may never carry — accounts, secrets, per-install state. */
    private static final Set<String> NEVER = Set.of("spotifyClientId", "spotifyRefreshToken", "syncUrl",
            "syncEnabled", "fpsBackup", "fpsPreset", "configVersion", "skins", "macros", "packPresets",
            "waypoints", "emoteFavorites", "packFavorites", "ggText", "ggEnabled", "showOthersCosmetics",
            "friends", "shareServer", "friendDms", "dmBlocked", "discordRpc", "discordShowServer",
            "discordAppId", "welcomeDone", "lastSeenVersion", "musicArt", "hudTidied", "updateCheck",
            "seasonPreview", "gameBackup", "menuWidth", "menuHeight", "menuScale", "featuredServers",
            "featuredAdded", "featuredDone", "serverProfiles", "profileBackup", "profileBackupKind",
            "modrinthSkinsImported");

    /**
     * Also drives the THEME case of allowed; accentColor, rainbowAccent, crosshairColor and
     * menuBlurBackground are shared with the HUD case too.
     */
    private static final Set<String> THEME_KEYS = Set.of("theme", "accentColor", "rainbowAccent",
            "hitboxColor", "crosshairColor", "crosshairUseAccent", "menuBlurBackground");

    /**
     * Same four keys that touchesPacks checks, so a PACKS preset always counts as touching packs
     * when it has any data.
     */
    private static final Set<String> PACK_KEYS = Set.of("packPicks", "packDisabled", "glintColorEnabled", "glintColor");

    /** Whether {@code key} belongs in a preset of {@code kind}. */
    public static boolean allowed(Kind kind, String key) {
        // Checked before the kind switch, so even FULL, which otherwise takes almost everything,
        // can never carry these keys.
        if (NEVER.contains(key)) return false;
        return switch (kind) {
            case THEME -> THEME_KEYS.contains(key);
            case PACKS -> PACK_KEYS.contains(key);
            // Prefix matches take in every key starting with hudScale or crosshair, so a key like
            // crosshairColor also counts as HUD.
            case HUD -> key.equals("hud") || key.startsWith("hudScale") || key.startsWith("crosshair")
                    || key.equals("customCrosshair") || key.equals("accentColor") || key.equals("rainbowAccent")
                    || key.equals("showFps") || key.equals("showSpotify") || key.equals("fpsCorner")
                    || key.equals("spotifyCorner") || key.equals("animations") || key.equals("animSpeed")
                    || key.equals("menuBlurBackground") || key.equals("totemPopChat");
            case GAME -> key.equals("game") || key.equals("gameKeys");
            // FULL admits any key except the two GAME keys, so a full capture of the config JSON
            // plus a separate GAME preset cover different keys.
            case FULL -> !key.equals("game") && !key.equals("gameKeys"); // those have their own kind
        };
    }

    /** Snapshot the live config scoped to {@code kind}. */
    public static JsonObject capture(Kind kind) {
        // GAME snapshots come from GameSettings, using the key selection stored in the live
        // config, not from the ZConfig JSON.
        if (kind == Kind.GAME) return GameSettings.capture(ZConfig.get().gamePresetKeys);
        JsonObject all = ZConfig.toJson();
        JsonObject out = new JsonObject();
        // Copies only permitted top-level entries; for example, with THEME, an accentColor entry
        // is kept while a hud entry is skipped.
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (allowed(kind, e.getKey())) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** Whether a preset carries any pack-related keys. */
    public static boolean touchesPacks(Preset p) {
        return p.data.has("packPicks") || p.data.has("packDisabled")
                || p.data.has("glintColorEnabled") || p.data.has("glintColor");
    }

    /** Apply a preset to the live config. For GAME presets the current game
     *  settings are backed up to {@code gameBackup} first. Returns the number
     *  of settings applied. */
    public static int apply(Preset p) {
        // Data is filtered again here because a preset may come from a code, a server or the file
        // and can hold keys its kind does not allow.
        JsonObject clean = new JsonObject();
        Kind kind = p.kind();
        if (kind == Kind.GAME) {
            // Back up the current game settings before applying.
            ZConfig.get().gameBackup = GameSettings.capture(true).toString();
            ZConfig.save();
            for (Map.Entry<String, JsonElement> e : p.data.entrySet()) {
                if (allowed(kind, e.getKey())) clean.add(e.getKey(), e.getValue());
            }
            // The count comes from GameSettings, not from the number of filtered keys.
            return GameSettings.apply(clean);
        }
        for (Map.Entry<String, JsonElement> e : p.data.entrySet())
            if (allowed(kind, e.getKey())) clean.add(e.getKey(), e.getValue());
        ZConfig.applyJson(clean);
        // Counts keys handed to applyJson, not values that actually changed; a THEME preset
        // holding accentColor, hud and syncUrl keeps only accentColor and returns 1.
        return clean.size();
    }

    /** A lightweight visual summary: accent colour, active module names,
     *  pack pick count and the one-line summary. */
    public static JsonObject preview(Preset p) {
        JsonObject o = new JsonObject();
        JsonArray mods = new JsonArray();
        // Only an object-valued hud entry is read; any other shape leaves the module list empty.
        if (p.data.has("hud") && p.data.get("hud").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : p.data.getAsJsonObject("hud").entrySet()) {
                // A module is listed only if it is an object with a true enabled flag and a key of
                // 1 to 16 lowercase letters or underscores; the list stops growing at 20 names.
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("enabled")
                        && e.getValue().getAsJsonObject().get("enabled").getAsBoolean()
                        && e.getKey().matches("[a-z_]{1,16}") && mods.size() < 20) mods.add(e.getKey());
            }
        }
        o.add("mods", mods);
        // Masking with 0xFFFFFF keeps the low 24 bits and drops the top byte; an accentColor of -1
        // gives 16777215. Without accentColor in the preset, the live config's colour is shown.
        o.addProperty("accent", p.data.has("accentColor")
                ? (p.data.get("accentColor").getAsInt() & 0xFFFFFF) : (ZConfig.get().accentColor & 0xFFFFFF));
        // Counts entries in the packPicks object, not distinct packs; packsUsed gives the
        // deduplicated set.
        int packs = p.data.has("packPicks") && p.data.get("packPicks").isJsonObject()
                ? p.data.getAsJsonObject("packPicks").size() : 0;
        o.addProperty("packs", packs);
        o.addProperty("summary", summary(p));
        return o;
    }

    /** One-line description of what a preset holds. */
    public static String summary(Preset p) {
        // GAME data has a different shape, so its summary is delegated.
        if (p.kind() == Kind.GAME) return dev.torlelin.client.presets.GameSettings.summary(p.data);
        java.util.List<String> bits = new java.util.ArrayList<>();
        if (p.data.has("hud") && p.data.get("hud").isJsonObject()) {
            int n = 0;
            // Counts enabled modules the same way preview lists them, but without the key pattern
            // or the cap of 20.
            for (Map.Entry<String, JsonElement> e : p.data.getAsJsonObject("hud").entrySet())
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("enabled")
                        && e.getValue().getAsJsonObject().get("enabled").getAsBoolean()) n++;
            bits.add(n + " HUD modules");
        }
        if (p.data.has("packPicks") && p.data.get("packPicks").isJsonObject())
            bits.add(p.data.getAsJsonObject("packPicks").size() + " pack picks");
        if (p.data.has("hudScale")) bits.add(p.data.get("hudScale").getAsInt() + "% size");
        // Parts appear in a fixed order and are joined with " - "; hud with 3 enabled modules, 2
        // pack picks and hudScale 150 gives "3 HUD modules - 2 pack picks - 150% size". A preset
        // with none of these gives an empty string.
        return String.join(" - ", bits);
    }

    /** Every non-empty pack id a preset references (packPicks values). */
    public static java.util.Set<String> packsUsed(Preset p) {
        // A LinkedHashSet drops duplicate pack ids while keeping the order they first appear in.
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        if (p.data.has("packPicks") && p.data.get("packPicks").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : p.data.getAsJsonObject("packPicks").entrySet())
                if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty())
                    out.add(e.getValue().getAsString());
        }
        return out;
    }

    // ----- share codes -----

    /** A compact, copyable code: {@code ZEPH-} + base64url(deflate(json)). */
    public static String toCode(Preset p) {
        // Only name, kind and data go into the code under one-letter keys to keep it short; author
        // and created are not carried.
        JsonObject o = new JsonObject();
        o.addProperty("n", p.name);
        o.addProperty("k", p.kind);
        o.add("d", p.data);
        byte[] raw = o.toString().getBytes(StandardCharsets.UTF_8);
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(raw);
        d.finish();
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) bos.write(buf, 0, d.deflate(buf));
        // Releases the deflater's native resources; the compressed bytes are already in bos.
        d.end();
        // URL-safe alphabet without padding gives a code of only letters, digits, '-' and '_'
        // after the prefix, which fromCode expects.
        return "ZEPH-" + Base64.getUrlEncoder().withoutPadding().encodeToString(bos.toByteArray());
    }

    /** Decode a {@link #toCode} string back into a Preset. Throws on garbage. */
    public static Preset fromCode(String code) throws Exception {
        code = code.trim();
        // The prefix is five characters long, which is why substring(5) below skips exactly it.
        if (!code.startsWith("ZEPH-")) throw new IllegalArgumentException("Not a Torlelin preset code");
        // The decoder throws IllegalArgumentException on characters outside the URL-safe alphabet.
        byte[] packed = Base64.getUrlDecoder().decode(code.substring(5));
        Inflater inf = new Inflater();
        inf.setInput(packed);
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inf.finished()) {
            int n = inf.inflate(buf);
            // Ends the loop when a truncated or dictionary-based stream yields nothing more, so a
            // broken code cannot make the loop spin forever.
            if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
            bos.write(buf, 0, n);
            // Caps the inflated text at 64000 bytes, so a short code cannot expand into a very
            // large string before parsing.
            if (bos.size() > 64000) throw new IllegalArgumentException("Code too large");
        }
        inf.end();
        // Non-JSON text or a JSON value that is not an object throws here; a missing n or k field
        // throws on the next lines.
        JsonObject o = JsonParser.parseString(bos.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        Preset p = new Preset();
        p.name = o.get("n").getAsString();
        // Names are clipped to 32 characters, the same limit saveCurrent uses.
        if (p.name.length() > 32) p.name = p.name.substring(0, 32);
        // Passing through Kind.of normalises the kind, so an unknown id becomes "hud" and data is
        // later filtered as HUD.
        p.kind = Kind.of(o.get("k").getAsString()).id;
        p.data = o.getAsJsonObject("d");
        return p;
    }

    // ----- saved presets (file) -----

    public static List<Preset> saved() {
        // Loaded once and then cached. If the read fails, the list stays empty and the unreadable
        // file is kept aside as torlelin-presets.broken.json before a later save() writes this list.
        if (saved == null) {
            saved = new ArrayList<>();
            try {
                if (Files.exists(FILE)) {
                    List<Preset> l = GSON.fromJson(Files.readString(FILE),
                            new TypeToken<List<Preset>>() {}.getType());
                    // Entries that are null or whose data is null are dropped, so later code can
                    // read p.data without a null check.
                    if (l != null) for (Preset p : l) if (p != null && p.data != null) saved.add(p);
                }
            } catch (Exception e) {
                System.err.println("[Torlelin] Could not read presets: " + e);
                // Copy failures are ignored; the read failure has already been logged and the
                // empty list stays in use.
                try { Files.copy(FILE, FILE.resolveSibling("torlelin-presets.broken.json"), StandardCopyOption.REPLACE_EXISTING); }
                catch (Exception ignored) {}
            }
        }
        return saved;
    }

    /**
     * Writes the whole cached list, loading it first if needed; built-ins are never in it, and the
     * transient builtIn flag is not serialised. Failures are only logged, so the caller cannot
     * tell whether the write succeeded.
     */
    public static void save() {
        try {
            // Creates the config directory if it is missing, since writeString does not create
            // parent directories.
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(saved()));
        } catch (Exception e) {
            System.err.println("[Torlelin] Could not save presets: " + e);
        }
    }

    public static Preset saveCurrent(String name, Kind kind) {
        Preset p = new Preset();
        // A blank name becomes the kind label plus " preset", so a THEME save with name "  " is
        // called "Theme preset"; other names are trimmed and then clipped to 32 characters.
        p.name = name.isBlank() ? kind.label + " preset" : name.trim();
        if (p.name.length() > 32) p.name = p.name.substring(0, 32);
        p.kind = kind.id;
        p.data = capture(kind);
        // Inserted at index 0 so the newest preset comes first, then written to disk right away.
        saved().add(0, p);
        save();
        return p;
    }

    // ----- built-ins -----

    private static Preset builtIn(String name, Kind kind, String json) {
        Preset p = new Preset();
        p.name = name;
        p.kind = kind.id;
        p.author = "Torlelin";
        p.data = JsonParser.parseString(json).getAsJsonObject();
        p.builtIn = true;
        return p;
    }

    // Helper for the HUD-layout builtins — a module block is {enabled, x, y, ...}.
    private static String mod(String id, boolean on, float x, float y, String look) {
        // Floats and booleans are printed with Java's string conversion, so mod("fps", true, 0f,
        // .07f, "") gives "fps":{"enabled":true,"x":0.0,"y":0.07}. The look argument is raw JSON
        // inserted after a comma and must already be valid key/value pairs.
        return "\"" + id + "\":{\"enabled\":" + on + ",\"x\":" + x + ",\"y\":" + y
                + (look.isEmpty() ? "" : "," + look) + "}";
    }

    /**
     * Builds a new list and new Preset objects on every call, so changes to a returned built-in do
     * not carry into the next call. Order is 11 HUD, 6 THEME, 14 GAME and 1 PACKS preset.
     */
    public static List<Preset> builtIns() {
        List<Preset> l = new ArrayList<>();
        // Every top-level key used by the HUD built-ins (hudScale, accentColor, rainbowAccent,
        // hud) passes the HUD filter, so apply keeps all of it.
        l.add(builtIn("PvP Pro", Kind.HUD, "{\"hudScale\":175,\"accentColor\":-45718,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("ping", true, 0f, .07f, ""),
                mod("keystrokes", true, 0f, .62f, "\"style\":1"), mod("armor", true, 1f, .62f, ""),
                mod("combo", true, .5f, .66f, ""), mod("effects", true, 1f, .25f, ""),
                mod("totems", true, 1f, .42f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("coords", false, 0f, .3f, ""), mod("speed", false, 0f, .8f, ""),
                mod("session", false, 0f, .45f, ""), mod("server", false, 1f, .1f, ""),
                mod("clock", false, .5f, 0f, ""))
                + "}}"));
        l.add(builtIn("Clean minimal", Kind.HUD, "{\"hudScale\":150,\"accentColor\":-1,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, "\"background\":false,\"accentBar\":false,\"shadow\":true"),
                mod("ping", true, 0f, .06f, "\"background\":false,\"accentBar\":false,\"shadow\":true"),
                mod("coords", true, 0f, .12f, "\"background\":false,\"accentBar\":false,\"shadow\":true"),
                mod("armor", true, 1f, 1f, "\"background\":false,\"style\":1"),
                mod("keystrokes", false, 0f, .55f, ""), mod("effects", false, 1f, .3f, ""),
                mod("spotify", false, 0f, 1f, ""), mod("combo", false, .5f, .6f, ""),
                mod("speed", false, 0f, .8f, ""), mod("session", false, 0f, .4f, ""),
                mod("server", false, 1f, .1f, ""), mod("totems", false, 1f, .4f, ""),
                mod("clock", false, .5f, 0f, ""))
                + "}}"));
        l.add(builtIn("Neon streamer", Kind.HUD,
                "{\"hudScale\":200,\"accentColor\":-11675137,\"rainbowAccent\":false,\"hud\":{" + String.join(",",
                mod("fps", true, 0f, 0f, "\"radius\":8,\"bgAlpha\":60"),
                mod("spotify", true, 0f, 1f, "\"radius\":8"),
                mod("keystrokes", true, 1f, 1f, "\"style\":1,\"scale\":1.2"),
                mod("session", true, 0f, .3f, "\"radius\":8"),
                mod("clock", true, .5f, 0f, "\"radius\":8"),
                mod("server", true, 1f, 0f, "\"radius\":8"),
                mod("armor", true, 1f, .5f, ""),
                mod("ping", false, 0f, .07f, ""), mod("effects", true, 1f, .25f, ""),
                mod("combo", true, .5f, .66f, ""), mod("coords", false, 0f, .3f, ""),
                mod("speed", false, 0f, .8f, ""), mod("totems", false, 1f, .4f, ""))
                + "}}"));
        // No accentColor here, so applying this preset leaves the current accent as it is.
        l.add(builtIn("Everything on", Kind.HUD, "{\"hudScale\":150,\"hud\":{" + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("ping", true, 0f, .06f, ""),
                mod("coords", true, 0f, .12f, ""), mod("speed", true, 0f, .18f, ""),
                mod("session", true, 0f, .3f, ""), mod("keystrokes", true, 0f, .7f, ""),
                mod("spotify", true, 0f, 1f, ""), mod("server", true, 1f, 0f, ""),
                mod("effects", true, 1f, .15f, ""), mod("totems", true, 1f, .4f, ""),
                mod("armor", true, 1f, .7f, ""), mod("combo", true, .5f, .66f, ""),
                mod("clock", true, .5f, 0f, ""))
                + "}}"));
        l.add(builtIn("Survival info", Kind.HUD, "{\"hudScale\":150,\"hud\":{" + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("coords", true, 0f, .06f, ""),
                mod("compass", true, 0f, .12f, ""), mod("clock", true, .5f, 0f, ""),
                mod("effects", true, 1f, .15f, ""), mod("armor", true, 1f, .7f, ""),
                mod("durability", true, .5f, .62f, ""), mod("cooldowns", true, 1f, .45f, ""),
                mod("ping", false, 0f, .2f, ""), mod("keystrokes", false, 0f, .7f, ""),
                mod("combo", false, .5f, .66f, ""), mod("speed", false, 0f, .8f, ""),
                mod("session", false, 0f, .3f, ""), mod("server", false, 1f, 0f, ""),
                mod("totems", false, 1f, .4f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("status", false, 0f, .18f, ""))
                + "}}"));
        l.add(builtIn("Bedwars", Kind.HUD, "{\"hudScale\":160,\"accentColor\":-16307,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("ping", true, 0f, .06f, ""),
                mod("keystrokes", true, 0f, .66f, "\"style\":1"), mod("armor", true, 1f, .66f, ""),
                mod("cooldowns", true, 1f, .45f, ""), mod("combo", true, .5f, .66f, ""),
                mod("effects", true, 1f, .2f, ""), mod("status", true, 0f, .12f, ""),
                mod("server", true, 1f, 0f, ""), mod("coords", false, 0f, .3f, ""),
                mod("compass", false, 0f, .2f, ""), mod("durability", false, .5f, .6f, ""),
                mod("speed", false, 0f, .8f, ""), mod("session", false, 0f, .4f, ""),
                mod("totems", false, 1f, .4f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("clock", false, .5f, 0f, ""))
                + "}}"));
        l.add(builtIn("Speedrun", Kind.HUD, "{\"hudScale\":150,\"accentColor\":-10682481,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("coords", true, 0f, .06f, ""),
                mod("compass", true, 0f, .12f, ""), mod("speed", true, 0f, .18f, ""),
                mod("session", true, 1f, 0f, ""), mod("effects", true, 1f, .15f, ""),
                mod("cooldowns", true, 1f, .45f, ""), mod("ping", false, 0f, .2f, ""),
                mod("keystrokes", false, 0f, .7f, ""), mod("armor", false, 1f, .7f, ""),
                mod("combo", false, .5f, .66f, ""), mod("server", false, 1f, .1f, ""),
                mod("totems", false, 1f, .4f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("clock", false, .5f, 0f, ""), mod("durability", false, .5f, .6f, ""),
                mod("status", false, 0f, .24f, ""))
                + "}}"));
        l.add(builtIn("Crystal PvP", Kind.HUD, "{\"hudScale\":160,\"accentColor\":-4956929,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("ping", true, 0f, .06f, ""),
                mod("itemcount", true, 1f, .3f, ""), mod("totems", true, 1f, .22f, ""),
                mod("armor", true, 1f, .7f, ""), mod("effects", true, 1f, .08f, ""),
                mod("keystrokes", true, 0f, .66f, "\"style\":1"), mod("combo", true, .5f, .66f, ""),
                mod("cooldowns", true, .5f, .58f, ""), mod("inventory", false, .5f, 1f, ""),
                mod("coords", false, 0f, .3f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("clock", false, .5f, 0f, ""))
                + "}}"));
        l.add(builtIn("Mace PvP", Kind.HUD, "{\"hudScale\":160,\"accentColor\":-8406785,\"hud\":{"
                + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("ping", true, 0f, .06f, ""),
                mod("speed", true, 0f, .12f, ""), mod("cooldowns", true, 1f, .45f, ""),
                mod("itemcount", true, 1f, .25f, "\"style\":0"), mod("armor", true, 1f, .7f, ""),
                mod("durability", true, .5f, .62f, ""), mod("effects", true, 1f, .08f, ""),
                mod("keystrokes", true, 0f, .66f, "\"style\":1"), mod("combo", false, .5f, .66f, ""),
                mod("totems", false, 1f, .4f, ""), mod("spotify", false, 0f, 1f, ""))
                + "}}"));
        l.add(builtIn("Inventory view", Kind.HUD, "{\"hudScale\":150,\"hud\":{" + String.join(",",
                mod("fps", true, 0f, 0f, ""), mod("inventory", true, 1f, 1f, "\"style\":0"),
                mod("itemcount", true, 1f, .3f, ""), mod("armor", true, 1f, .62f, ""),
                mod("effects", true, 1f, .08f, ""), mod("coords", true, 0f, .06f, ""),
                mod("keystrokes", false, 0f, .7f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("totems", false, 1f, .4f, ""))
                + "}}"));
        l.add(builtIn("FPS only", Kind.HUD, "{\"hudScale\":150,\"hud\":{" + String.join(",",
                mod("fps", true, 0f, 0f, "\"background\":false,\"accentBar\":false,\"shadow\":true"),
                mod("ping", false, 0f, .06f, ""), mod("coords", false, 0f, .12f, ""),
                mod("keystrokes", false, 0f, .7f, ""), mod("armor", false, 1f, .7f, ""),
                mod("effects", false, 1f, .15f, ""), mod("spotify", false, 0f, 1f, ""),
                mod("combo", false, .5f, .66f, ""), mod("speed", false, 0f, .8f, ""),
                mod("session", false, 0f, .3f, ""), mod("server", false, 1f, 0f, ""),
                mod("totems", false, 1f, .4f, ""), mod("clock", false, .5f, 0f, ""),
                mod("inventory", false, .5f, 1f, ""), mod("itemcount", false, 1f, .3f, ""))
                + "}}"));

        // THEME built-ins use only keys from THEME_KEYS; anything else would be dropped by allowed
        // on apply.
        l.add(builtIn("Purple night", Kind.THEME,
                "{\"accentColor\":-6595329,\"rainbowAccent\":false,\"hitboxColor\":-4616961,"
                + "\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        l.add(builtIn("Ocean", Kind.THEME,
                "{\"accentColor\":-12732161,\"rainbowAccent\":false,\"hitboxColor\":-10039041,"
                + "\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        l.add(builtIn("Blood red", Kind.THEME,
                "{\"accentColor\":-50354,\"rainbowAccent\":false,\"hitboxColor\":-38024,"
                + "\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        l.add(builtIn("Mint", Kind.THEME,
                "{\"accentColor\":-11665488,\"rainbowAccent\":false,\"hitboxColor\":-7471156,"
                + "\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        l.add(builtIn("Sunset gold", Kind.THEME,
                "{\"accentColor\":-19641,\"rainbowAccent\":false,\"hitboxColor\":-12150,"
                + "\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        // Has no accentColor, so the existing accent colour stays and only the rainbow, crosshair
        // and blur flags change.
        l.add(builtIn("Rainbow", Kind.THEME,
                "{\"rainbowAccent\":true,\"crosshairUseAccent\":true,\"menuBlurBackground\":true}"));
        // Game-setting presets take their JSON from GameSettings' built-ins.
        for (String g : new String[]{"PvP", "Crystal PvP", "Mace PvP", "Sumo", "Competitive", "Bridging",
                "Cinematic", "Screenshots", "Survival", "Building", "Low-end laptop", "Potato FPS", "Streaming",
                "Default"}) {
            // Each name must be one GameSettings.builtInJson can supply as a JSON object, since
            // builtIn parses the result directly.
            l.add(builtIn(g, Kind.GAME, dev.torlelin.client.presets.GameSettings.builtInJson(g)));
        }
        // packPicks and packDisabled are present as empty objects rather than left out, so both
        // keys reach applyJson; glintColor is absent and stays as it is.
        l.add(builtIn("Vanilla packs", Kind.PACKS, "{\"packPicks\":{},\"packDisabled\":{},\"glintColorEnabled\":false}"));
        return l;
    }

    /** Build a Preset from a server JSON entry, with defaults for missing fields. */
    public static Preset fromServer(JsonObject o) {
        Preset p = new Preset();
        // Missing fields fall back to the same defaults a new Preset has, so a sparse entry still
        // yields a usable preset.
        p.name = o.has("name") ? o.get("name").getAsString() : "Preset";
        // Unknown kinds are normalised through Kind.of, the same as in fromCode.
        p.kind = Kind.of(o.has("kind") ? o.get("kind").getAsString() : "hud").id;
        p.author = o.has("author") ? o.get("author").getAsString() : "";
        // A missing or non-object data entry becomes an empty object, so apply on such a preset
        // writes nothing and returns 0 for non-GAME kinds.
        p.data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        return p;
    }
}
