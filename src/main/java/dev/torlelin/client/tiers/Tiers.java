package dev.torlelin.client.tiers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10725;
import net.minecraft.class_11723;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * PvP tier badges for player names. Pick a ranking SOURCE and one of its modes ("best" = the
 * lowest tier across all modes, or one of the specific modes below). Each tag shows the mode's
 * item icon plus HT/LT and the tier number, coloured per source and rank.
 *
 *   Source 0 — MCTiers (mctiers.net): api/v2/profile/{uuid} → rankings ("retired": true adds an R prefix)
 *   Source 1 — SubTiers (subtiers.net): same v2-compatible shape.
 * Only version-4 (online) uuids are queried; requests are serialized (250 ms apart).
 * Renders nothing offline, on errors, or for players without a ranking.
 */
public final class Tiers {
    private Tiers() {}

    public static final String[] SOURCES = {"MCTiers", "SubTiers"};
    private static final String[] HOSTS = {
        "https://mctiers.net/api/v2/profile/",
        "https://subtiers.net/api/v2/profile/"
    };
    /** Ranking modes per source; first entry is always "best" (combined lowest tier). */
    public static final String[][] MODES = {
        {"best", "sword", "axe", "mace", "vanilla", "uhc", "pot", "nethop", "smp", "spear"},
        {"best", "dia_crystal", "minecart", "og_vanilla", "dia_smp", "bed", "bow", "creeper", "debuff", "elytra", "manhunt", "speed", "trident"}
    };

    /**
     * One fetch result per source and uuid. A null rankings means there is no ranking or the fetch
     * failed. tag and tagMode are filled lazily on the render path and rebuilt when the configured
     * mode changes.
     */
    private static final class Result {
        final long fetchedAt;
        final JsonObject rankings;
        volatile class_2561 tag;
        volatile String tagMode;

        Result(long fetchedAt, JsonObject rankings) {
            this.fetchedAt = fetchedAt;
            this.rankings = rankings;
        }
    }
    /**
     * Indexed by source number, one map per SOURCES entry, so tierSource must be 0 or 1 or the
     * lookup throws.
     */
    @SuppressWarnings("unchecked")
    private static final Map<UUID, Result>[] CACHE = new Map[] {new ConcurrentHashMap<>(), new ConcurrentHashMap<>()};
    /**
     * Holds keys queued or in flight. The source is read back from the key with charAt(0), which
     * only works for single-digit source numbers.
     */
    private static final Map<String, Boolean> PENDING = new ConcurrentHashMap<>(); // "source:uuid"
    private static final ArrayDeque<String> QUEUE = new ArrayDeque<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static Thread worker;

    /** Styled tier tag for a player, or null to render nothing (not yet fetched / none / disabled). */
    public static class_2561 tagFor(UUID uuid) {
        ZConfig c = ZConfig.get();
        if (!c.tiersEnabled || uuid == null || uuid.version() != 4) return null; // no-premium guard
        int src = c.tierSource;
        Map<UUID, Result> cache = CACHE[src];
        Result r = cache.get(uuid);
        long now = System.currentTimeMillis();
        // Entries live for 30 minutes. A stale entry keeps rendering while its refresh waits in
        // the queue.
        if (r == null || now - r.fetchedAt > 30 * 60_000L) {
            request(src, uuid);
            if (r == null) return null; // first fetch in flight — nothing yet
            // stale result is kept; refresh happens off this call.
        }
        if (r.rankings == null) return null; // checked before, none/failed
        if (r.tag == null || !c.tierMode.equals(r.tagMode)) { // mode change invalidates the cached tag
            r.tag = format(src, r.rankings, c.tierMode);
            r.tagMode = c.tierMode;
            // Caching the NONE sentinel means a player with no match in the current mode is not
            // reformatted on every call.
            if (r.tag == null) r.tag = NONE;
        }
        // Compared by identity: NONE is a single shared instance.
        return r.tag == NONE ? null : r.tag;
    }

    private static final class_2561 NONE = class_2561.method_43473();

    // [source][(tier-1)*2 + pos] = rgb. Source 0 = MCTiers; source 1 = SubTiers.
    private static final int[][] COLORS = {{
        15252026, 14005077, 12899303, 10528690, 16293722,
        13007682, 8483994, 6642553, 9405096, 6642553
    },
    {
        16764746, 14005077, 10793927, 8949141, 14518345,
        11757616, 9156863, 7382768, 11585535, 8430827
    }};
    /** Tier color (RGB) for a source. tier 1..5, pos 0=HT, otherwise LT. */
    public static int color(int src, int tier, int pos) {
        // Tier is clamped to 1..5 and pos collapses to 0 (HT) or 1 (LT). For example, tier 3 LT
        // gives index (3-1)*2+1 = 5. Out-of-range values take the nearest edge instead of
        // throwing.
        int i = (Math.max(1, Math.min(5, tier)) - 1) * 2 + (pos == 0 ? 0 : 1);
        return COLORS[Math.max(0, Math.min(1, src))][i];
    }

    private static class_2561 format(int src, JsonObject rankings, String mode) {
        String best = null;
        int bestScore = Integer.MAX_VALUE, tier = 0, pos = 0;
        boolean retired = false;
        for (var e : rankings.entrySet()) {
            if (!"best".equals(mode) && !e.getKey().equals(mode)) continue; // specific mode filter
            if (!e.getValue().isJsonObject()) continue;
            JsonObject m = e.getValue().getAsJsonObject();
            if (!m.has("tier") || m.get("tier").isJsonNull()) continue;
            int t = m.get("tier").getAsInt();
            // A missing or null pos counts as LT.
            int p = m.has("pos") && !m.get("pos").isJsonNull() ? m.get("pos").getAsInt() : 1;
            boolean ret = m.has("retired") && m.get("retired").isJsonPrimitive() && m.get("retired").getAsBoolean();
            // Tier 2 HT scores 4, tier 2 LT scores 5 and tier 3 HT scores 6. The +100 makes every
            // active rank beat every retired one. On equal scores the first entry seen wins.
            int score = t * 2 + p + (ret ? 100 : 0); // lowest tier = best; retired ranks worst
            if (score < bestScore) {
                bestScore = score; best = e.getKey(); tier = t; pos = p; retired = ret;
            }
        }
        // No entry matched the mode, or none had a tier.
        if (best == null) return null;
        String label = (retired ? "R" : "") + (pos == 0 ? "HT" : "LT") + tier;
        class_5250 tierText = class_2561.method_43470(label).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(color(src, tier, pos))).method_10982(tier <= 2 && !retired)); // top tiers bold
        return class_2561.method_43473().method_10852(icon(best)).method_27693(" ").method_10852(tierText);
    }

    /** Each mode's gamemode/kit icon — what you're ranked in. Falls back to text. */
    public static class_2561 icon(String mode) {
        String item = switch (mode) {
            case "sword" -> "diamond_sword";
            case "axe" -> "diamond_axe";
            case "mace" -> "mace";
            case "vanilla", "og_vanilla" -> "end_crystal"; // crystal pvp
            case "dia_crystal" -> "diamond_chestplate";
            case "pot" -> "splash_potion";
            case "nethop" -> "netherite_chestplate";
            case "uhc" -> "golden_apple";
            case "smp" -> "ender_pearl";
            case "spear" -> "diamond_spear";
            case "minecart" -> "tnt_minecart";
            case "bed" -> "iron_pickaxe";
            case "bow" -> "bow";
            case "creeper" -> "creeper_spawn_egg";
            case "debuff" -> "fermented_spider_eye";
            case "dia_smp" -> "diamond";
            case "elytra" -> "elytra";
            case "manhunt" -> "ender_eye";
            case "speed" -> "sugar";
            case "trident" -> "trident";
            default -> null; // "best" and unknown modes → text
        };
        // Known modes render as an item sprite. "best" and unknown modes fall back to a grey text
        // label.
        return item == null ? class_2561.method_43470(shortMode(mode)).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x8A8A9A))) : class_2561.method_74062(new class_11723(class_10725.field_64477, class_2960.method_60656("item/" + item)));
    }

    /** Short gamemode name used as a fallback label. */
    public static String shortMode(String mode) {
        return switch (mode) {
            case "sword" -> "Sword";
            case "axe" -> "Axe";
            case "mace" -> "Mace";
            case "vanilla", "og_vanilla" -> "Crystal";
            case "dia_crystal" -> "DiaCrystal";
            case "pot" -> "Pot";
            case "nethop" -> "NethOP";
            case "uhc" -> "UHC";
            case "smp" -> "SMP";
            // Capitalises the first letter and turns underscores into spaces, e.g. "dia_smp"
            // becomes "Dia smp". mode must not be empty.
            default -> Character.toUpperCase(mode.charAt(0)) + mode.substring(1).replace('_', ' ');
        };
    }

    private static void request(int src, UUID uuid) {
        String key = src + ":" + uuid;
        // A cheap lock-free check first. requestKey repeats it atomically under the class lock.
        if (PENDING.containsKey(key)) return;
        requestKey(key);
    }

    private static synchronized void requestKey(String key) {
        if (PENDING.putIfAbsent(key, Boolean.TRUE) != null) return;
        // When more than 200 keys are waiting, this key is dropped. A null result is cached with
        // fetchedAt backdated 28 minutes, so it expires and is retried after about 2 minutes.
        // putIfAbsent leaves any existing stale result in place.
        if (QUEUE.size() > 200) { PENDING.remove(key); // drop rather than pile up; retry on next sight
            // mark the dropped uuid "tried" so the renderer doesn't infinitely re-request it
            int dropSrc = key.charAt(0) - '0';
            try { CACHE[dropSrc].putIfAbsent(UUID.fromString(key.substring(2)), new Result(System.currentTimeMillis() - 30 * 60_000L + 2 * 60_000L, null)); } catch (Exception ignored) {}
            return; }
        QUEUE.add(key);
        // Runs under the same lock that work() uses to retire itself, so at most one worker is
        // alive at a time.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(Tiers::work, "Torlelin-Tiers");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static void work() {
        while (true) {
            String key;
            synchronized (Tiers.class) {
                key = QUEUE.poll();
            }
            if (key == null) {
                try { Thread.sleep(500); } catch (InterruptedException e) { return; } // idle: retire the worker
                // The queue is re-checked under the lock before clearing worker. A key added
                // during the sleep is either polled by this worker or finds worker null and starts
                // a new one.
                synchronized (Tiers.class) { if (QUEUE.isEmpty()) { worker = null; return; } }
                continue;
            }
            fetch(key);
            // Keeps requests at least 250 ms apart.
            try { Thread.sleep(250); } catch (InterruptedException e) { return; }
        }
    }

    private static String host(int src) {
        String o = System.getProperty("torlelin.tiersUrl", "");
        // Like torlelin.updateUrl: only plain http on loopback with a 2–5 digit port overrides both
        // hosts. Any other value keeps the built-in ones.
        return o.matches("http://127\\.0\\.0\\.1:\\d{2,5}") ? o + "/api/v2/profile/" : HOSTS[src];
    }

    private static void fetch(String key) {
        int src = key.charAt(0) - '0';
        UUID uuid = UUID.fromString(key.substring(2));
        // The profile path takes the uuid without dashes.
        String norm = key.substring(2).replace("-", "");
        JsonObject rankings = null;
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(host(src) + norm)).timeout(Duration.ofSeconds(10)).header("User-Agent", "TorlelinClient").GET().build();
            HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() == 200) {
                JsonElement root = JsonParser.parseString(res.body());
                if (root.isJsonObject() && root.getAsJsonObject().has("rankings")
                    && root.getAsJsonObject().get("rankings").isJsonObject())
                    rankings = root.getAsJsonObject().getAsJsonObject("rankings");
            }
            // Non-200 responses and bodies without a rankings object are cached as "none" for the
            // full 30 minutes.
            CACHE[src].put(uuid, new Result(System.currentTimeMillis(), rankings));
        } catch (Exception ignored) {
            // backdated so it expires in 5min: a transient network error retries sooner than the 30min TTL
            CACHE[src].put(uuid, new Result(System.currentTimeMillis() - 25 * 60_000L, null));
        } finally {
            // Removed on every outcome, so the key can be queued again once its cache entry
            // expires.
            PENDING.remove(key);
        }
    }

    /**
     * Fetches already queued or in flight are not cancelled and will repopulate the maps.
     */
    public static void clearCache() { CACHE[0].clear(); CACHE[1].clear(); }
}
