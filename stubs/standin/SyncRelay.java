// A replacement of the mod's sync relay (sync/ZSync, gui/PresetsScreen, gui/PackShareScreen), served on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.UnauthorizedResponse;
import io.javalin.websocket.WsContext;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The relay on one port, state in memory (see SERVICES.md "Sync relay"):
 * <ul>
 * <li>{@code GET /auth/challenge} issues a 40-hex nonce; {@code POST /auth/verify} stands in for the
 * sign-in check: a nonce it issued (once, within 5 minutes) and a valid name give a token for that
 * name. An account's uuid is a fixed
 * version-4 uuid derived from its lower-case name ({@link #uuidOf}), as the sign-in check would
 * return the account's own.</li>
 * <li>{@code /ws?token=} routes cosmetics to subscribers, emotes, gone, presence, mutual friends with
 * friendon, DMs between mutual friends who both have messages on (dm/dmok/dmerr), blocks, reports
 * (dmack); a second sign-in of an account closes the first with 4000.</li>
 * <li>{@code /presets} and {@code /packs}: shared listings with like (toggle), report (hides it from
 * everyone but its owner), use (download count), delete (owner only) and mine.</li>
 * </ul>
 */
public final class SyncRelay {
    private static final String NAME = "[A-Za-z0-9_]{1,16}";
    private static final String ID = "[a-z0-9_]{1,32}";
    private static final SecureRandom RNG = new SecureRandom();

    private final Map<String, Long> nonces = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Peer> bySession = new HashMap<>();
    private final Map<String, Peer> online = new HashMap<>(); // lower-case name -> current session
    private final Map<String, Listing> presets = new LinkedHashMap<>();
    private final Map<String, Listing> packs = new LinkedHashMap<>();
    private long seq;

    private SyncRelay() {}

    private static final class Peer {
        final String name;
        final UUID uuid;
        final WsContext ws;
        JsonObject cos;
        Set<UUID> subs = new HashSet<>();
        boolean dmOn;
        String server;
        List<String> friends = List.of();
        final Set<String> blocked = new HashSet<>(), announcedTo = new HashSet<>();
        Peer(String name, WsContext ws) { this.name = name; this.uuid = uuidOf(name); this.ws = ws; }
    }

    private static final class Listing {
        final String id;
        final String owner;
        final long seq;
        final JsonObject body;
        int downloads;
        final Set<String> likes = new HashSet<>(), reports = new HashSet<>();
        Listing(String id, String owner, long seq, JsonObject body) { this.id = id; this.owner = owner; this.seq = seq; this.body = body; }
    }

    /** The account uuid the relay gives a name: version 4, fixed per lower-case name. */
    public static UUID uuidOf(String name) {
        UUID u = UUID.nameUUIDFromBytes(("torlelin-relay:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
        // The uuid here follows the name alone, so a renamed account gets a new uuid and names
        // that differ only in case share one. An account's own uuid stays the same across renames.
        return new UUID((u.getMostSignificantBits() & ~0xF000L) | 0x4000L, u.getLeastSignificantBits());
    }

    public static Javalin start(int port) {
        SyncRelay r = new SyncRelay();
        Javalin app = Javalin.create(cfg -> {
            cfg.showJavalinBanner = false;
            cfg.jetty.modifyWebSocketServletFactory(f -> f.setIdleTimeout(Duration.ofMinutes(5)));
        });
        app.get("/auth/challenge", ctx -> {
            String nonce = hex(20);
            synchronized (r) {
                long now = System.currentTimeMillis();
                r.nonces.values().removeIf(t -> t < now);
                r.nonces.put(nonce, now + 300_000);
            }
            json(ctx, 200, obj("nonce", nonce));
        });
        app.post("/auth/verify", ctx -> {
            JsonObject b = body(ctx);
            String name = str(b, "username"), nonce = str(b, "nonce");
            synchronized (r) {
                Long until = nonce == null ? null : r.nonces.remove(nonce);
                if (name == null || !name.matches(NAME) || until == null || until < System.currentTimeMillis()) {
                    json(ctx, 401, obj("error", "login not confirmed"));
                    return;
                }
                String token = hex(32);
                r.tokens.put(token, name);
                json(ctx, 200, obj("token", token));
            }
        });

        app.wsBeforeUpgrade("/ws", ctx -> {
            synchronized (r) { if (r.tokens.get(ctx.queryParam("token")) == null) throw new UnauthorizedResponse(); }
        });
        app.ws("/ws", ws -> {
            ws.onConnect(ctx -> { synchronized (r) { r.connect(ctx); } });
            ws.onMessage(ctx -> {
                JsonObject o;
                try { o = JsonParser.parseString(ctx.message()).getAsJsonObject(); } catch (Exception e) { return; }
                synchronized (r) {
                    Peer p = r.bySession.get(ctx.sessionId());
                    if (p != null && r.online.get(p.name.toLowerCase()) == p) try { r.handle(p, o); } catch (RuntimeException ignored) {}
                }
            });
            ws.onClose(ctx -> { synchronized (r) { r.closed(ctx.sessionId()); } });
            ws.onError(ctx -> { synchronized (r) { r.closed(ctx.sessionId()); } });
        });

        app.get("/presets", ctx -> r.list(ctx, r.presets, "presets"));
        app.get("/packs", ctx -> r.list(ctx, r.packs, "packs"));
        app.get("/presets/{id}", ctx -> {
            synchronized (r) {
                Listing l = r.presets.get(ctx.pathParam("id"));
                if (l == null) { json(ctx, 404, obj("error", "No such preset")); return; }
                JsonObject o = new JsonObject();
                for (String k : List.of("name", "kind", "author", "data")) o.add(k, l.body.get(k));
                json(ctx, 200, o);
            }
        });
        app.post("/presets", ctx -> r.share(ctx, r.presets, presetOf(body(ctx))));
        app.post("/packs", ctx -> r.share(ctx, r.packs, packOf(body(ctx))));
        for (String kind : List.of("presets", "packs")) {
            app.post("/" + kind + "/{id}/{action}", ctx -> r.act(ctx, kind.equals("packs") ? r.packs : r.presets, ctx.pathParam("action")));
            app.delete("/" + kind + "/{id}", ctx -> r.act(ctx, kind.equals("packs") ? r.packs : r.presets, "delete"));
        }
        return app.start("127.0.0.1", port);
    }

    /** Argument: the port (default 8787). */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    }

    // ---- WebSocket ----

    private void connect(WsContext ctx) {
        String name = tokens.get(ctx.queryParam("token"));
        if (name == null) { ctx.closeSession(4001, "bad token"); return; }
        Peer p = new Peer(name, ctx);
        Peer old = online.put(name.toLowerCase(), p);
        bySession.put(ctx.sessionId(), p);
        if (old != null) {
            bySession.remove(old.ws.sessionId());
            try { old.ws.closeSession(4000, "Signed in somewhere else"); } catch (RuntimeException ignored) {}
        }
    }

    private void closed(String session) {
        Peer p = bySession.remove(session);
        if (p == null || online.get(p.name.toLowerCase()) != p) return;
        online.remove(p.name.toLowerCase());
        JsonObject gone = obj("t", "gone");
        gone.addProperty("uuid", p.uuid.toString());
        for (Peer q : online.values()) if (q.subs.contains(p.uuid)) send(q, gone);
        for (Peer q : mutualOnline(p)) sendFriends(q);
    }

    private void handle(Peer p, JsonObject o) {
        switch (str(o, "t") == null ? "" : str(o, "t")) {
            case "cos" -> {
                JsonObject c = obj("t", "cos");
                c.addProperty("uuid", p.uuid.toString());
                for (String k : List.of("cape", "wings", "aura", "hat", "pet")) {
                    String v = str(o, k);
                    c.addProperty(k, v != null && v.matches(ID) ? v : "none");
                }
                c.addProperty("halo", o.has("halo") && o.get("halo").getAsBoolean());
                c.addProperty("haloColor", (o.has("haloColor") ? o.get("haloColor").getAsInt() : 0xFFD45C) & 0xFFFFFF);
                p.cos = c;
                for (Peer q : online.values()) if (q != p && q.subs.contains(p.uuid)) send(q, c);
            }
            case "sub" -> {
                Set<UUID> subs = new HashSet<>();
                for (JsonElement e : o.getAsJsonArray("uuids")) {
                    if (subs.size() >= 200) break;
                    try { subs.add(UUID.fromString(e.getAsString())); } catch (RuntimeException ignored) {}
                }
                Set<UUID> added = new HashSet<>(subs);
                added.removeAll(p.subs);
                p.subs = subs;
                for (Peer q : online.values()) if (q != p && q.cos != null && added.contains(q.uuid)) send(p, q.cos);
            }
            case "presence" -> {
                String s = str(o, "server");
                p.server = s != null && s.matches("[A-Za-z0-9.\\-_: ]{1,64}") ? s : null;
                for (Peer q : mutualOnline(p)) sendFriends(q);
            }
            case "friends" -> {
                List<String> names = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("names")) {
                    String n = e.isJsonPrimitive() ? e.getAsString() : "";
                    if (n.matches(NAME) && names.size() < 100) names.add(n);
                }
                p.friends = names;
                sendFriends(p);
                for (Peer q : mutualOnline(p)) { // each learns once per session that the other is online
                    if (p.announcedTo.add(q.name.toLowerCase())) friendOn(q, p);
                    if (q.announcedTo.add(p.name.toLowerCase())) friendOn(p, q);
                    sendFriends(q);
                }
            }
            case "dmopt" -> p.dmOn = o.get("on").getAsBoolean();
            case "block" -> {
                String n = str(o, "name");
                if (n == null || !n.matches(NAME)) return;
                if (o.get("on").getAsBoolean()) p.blocked.add(n.toLowerCase()); else p.blocked.remove(n.toLowerCase());
            }
            case "dm" -> {
                String to = str(o, "to"), text = str(o, "text");
                if (to == null || !to.matches(NAME) || text == null) return;
                text = text.replaceAll("[\\p{Cntrl}\u00a7]", " ").trim();
                if (text.length() > 200) text = text.substring(0, 200);
                Peer q = online.get(to.toLowerCase());
                String why = text.isEmpty() ? "Empty message"
                        : !p.dmOn ? "Turn on friend messages first"
                        : q == null ? to + " is offline"
                        : !mutual(p, q) ? to + " hasn't added you back"
                        : !q.dmOn ? to + " has messages off"
                        : q.blocked.contains(p.name.toLowerCase()) ? to + " isn't taking your messages" : null;
                if (why != null) {
                    JsonObject e = obj("t", "dmerr");
                    e.addProperty("to", to);
                    e.addProperty("reason", why);
                    send(p, e);
                    return;
                }
                JsonObject in = obj("t", "dm");
                in.addProperty("from", p.name);
                in.addProperty("text", text);
                send(q, in);
                JsonObject ok = obj("t", "dmok");
                ok.addProperty("to", to);
                ok.addProperty("text", text);
                send(p, ok);
            }
            case "dmreport" -> {
                String n = str(o, "name");
                if (n == null || !n.matches(NAME)) return;
                p.blocked.add(n.toLowerCase());
                JsonObject ack = obj("t", "dmack");
                ack.addProperty("name", n);
                send(p, ack);
            }
            case "emote" -> {
                String id = str(o, "id");
                if (id == null || !id.matches(ID)) return;
                JsonObject e = obj("t", "emote");
                e.addProperty("uuid", p.uuid.toString());
                e.addProperty("id", id);
                for (Peer q : online.values()) if (q != p && q.subs.contains(p.uuid)) send(q, e);
            }
            default -> {}
        }
    }

    private static boolean lists(Peer p, String name) {
        for (String f : p.friends) if (f.equalsIgnoreCase(name)) return true;
        return false;
    }

    private static boolean mutual(Peer a, Peer b) { return lists(a, b.name) && lists(b, a.name); }

    private List<Peer> mutualOnline(Peer p) {
        List<Peer> out = new ArrayList<>();
        for (Peer q : online.values()) if (q != p && mutual(p, q)) out.add(q);
        return out;
    }

    private static void friendOn(Peer to, Peer who) {
        JsonObject on = obj("t", "friendon");
        on.addProperty("name", who.name);
        if (who.server != null) on.addProperty("server", who.server);
        send(to, on);
    }

    private void sendFriends(Peer p) {
        JsonArray list = new JsonArray();
        for (String f : p.friends) {
            Peer q = online.get(f.toLowerCase());
            boolean on = q != null && q != p && mutual(p, q);
            JsonObject e = obj("name", f);
            e.addProperty("online", on);
            if (on && q.server != null) e.addProperty("server", q.server); else e.add("server", JsonNull.INSTANCE);
            list.add(e);
        }
        JsonObject o = obj("t", "friends");
        o.add("list", list);
        send(p, o);
    }

    private static void send(Peer p, JsonObject o) {
        try { p.ws.send(o.toString()); } catch (RuntimeException ignored) {} // a closing session
    }

    // ---- presets and packs ----

    private String viewer(Context ctx) {
        String h = ctx.header("Authorization");
        if (h == null) return null;
        String name = h.startsWith("Bearer ") ? tokens.get(h.substring(7)) : null;
        if (name == null) throw new UnauthorizedResponse();
        return name;
    }

    private synchronized void list(Context ctx, Map<String, Listing> store, String field) {
        String me;
        try { me = viewer(ctx); } catch (UnauthorizedResponse e) { json(ctx, 401, obj("error", "Sign in again")); return; }
        boolean mine = "1".equals(ctx.queryParam("mine"));
        if (mine && me == null) { json(ctx, 401, obj("error", "Sign in first")); return; }
        String kind = ctx.queryParam("kind"), q = ctx.queryParam("q");
        List<Listing> out = new ArrayList<>();
        for (Listing l : store.values()) {
            boolean own = l.owner.equalsIgnoreCase(me == null ? "" : me);
            if (!l.reports.isEmpty() && !own) continue;
            if (mine && !own) continue;
            if (kind != null && !kind.equals(str(l.body, "kind"))) continue;
            if (q != null && !q.isBlank() && !(str(l.body, "name") + "\n" + str(l.body, "author")).toLowerCase().contains(q.trim().toLowerCase())) continue;
            out.add(l);
        }
        Comparator<Listing> newest = Comparator.comparingLong(l -> -l.seq);
        out.sort("new".equals(ctx.queryParam("sort")) ? newest
                : Comparator.<Listing>comparingInt(l -> -l.likes.size()).thenComparingInt(l -> -l.downloads).thenComparing(newest));
        JsonArray arr = new JsonArray();
        for (Listing l : out.subList(0, Math.min(out.size(), 50))) {
            JsonObject o = l.body.deepCopy();
            o.addProperty("id", l.id);
            o.addProperty("likes", l.likes.size());
            o.addProperty("downloads", l.downloads);
            if (me != null) {
                o.addProperty("liked", l.likes.contains(me.toLowerCase()));
                o.addProperty("mine", l.owner.equalsIgnoreCase(me));
            }
            arr.add(o);
        }
        JsonObject res = new JsonObject();
        res.add(field, arr);
        json(ctx, 200, res);
    }

    /** A checked preset body, or a String saying what is wrong. */
    private static Object presetOf(JsonObject b) {
        String name = str(b, "name"), kind = str(b, "kind");
        if (name == null || name.isBlank() || name.trim().length() > 32) return "Give it a name (up to 32 characters)";
        if (kind == null || !List.of("hud", "packs", "full", "theme", "game").contains(kind)) return "Unknown preset kind";
        if (!b.has("data") || !b.get("data").isJsonObject() || b.get("data").toString().length() > 60_000) return "Preset data missing or too big";
        JsonObject o = obj("name", name.trim());
        o.addProperty("kind", kind);
        o.add("data", b.get("data"));
        o.add("preview", b.has("preview") && b.get("preview").isJsonObject() ? b.get("preview") : new JsonObject());
        return o;
    }

    private static Object packOf(JsonObject b) {
        String name = str(b, "name"), desc = str(b, "description"), url = str(b, "url"), icon = str(b, "icon");
        if (name == null || name.isBlank() || name.length() > 40) return "Give it a name (up to 40 characters)";
        if (desc == null || desc.length() > 300) return "Description too long";
        if (url == null || !url.startsWith("https://") || url.length() > 400) return "The link must start with https://";
        long size = b.has("size") ? b.get("size").getAsLong() : -1;
        if (size < 0 || size > 50L * 1024 * 1024) return "Packs over 50 MB can't be shared";
        if (!b.has("owner") || !b.get("owner").getAsBoolean()) return "Only share packs you made or may share";
        JsonObject o = obj("name", name.trim());
        o.addProperty("description", desc.trim());
        o.addProperty("url", url);
        o.addProperty("size", size);
        o.addProperty("mc", str(b, "mc") == null ? "" : str(b, "mc"));
        if (icon != null) {
            try { if (icon.length() > 120_000 || Base64.getDecoder().decode(icon).length == 0) return "Icon too big"; }
            catch (IllegalArgumentException e) { return "Broken icon"; }
            o.addProperty("icon", icon);
        }
        return o;
    }

    private synchronized void share(Context ctx, Map<String, Listing> store, Object checked) {
        String me;
        try { me = viewer(ctx); } catch (UnauthorizedResponse e) { me = null; }
        if (me == null) { json(ctx, 401, obj("error", "Sign in first")); return; }
        if (checked instanceof String why) { json(ctx, 400, obj("error", why)); return; }
        JsonObject body = (JsonObject) checked;
        body.addProperty("author", me);
        String id = hex(6);
        store.put(id, new Listing(id, me, ++seq, body));
        json(ctx, 200, obj("id", id));
    }

    private synchronized void act(Context ctx, Map<String, Listing> store, String action) {
        String me;
        try { me = viewer(ctx); } catch (UnauthorizedResponse e) { me = null; }
        Listing l = store.get(ctx.pathParam("id"));
        if (l == null) { json(ctx, 404, obj("error", "Not found")); return; }
        if (action.equals("use")) { l.downloads++; json(ctx, 200, new JsonObject()); return; }
        if (me == null) { json(ctx, 401, obj("error", "Sign in first")); return; }
        String who = me.toLowerCase();
        switch (action) {
            case "like" -> { if (!l.likes.remove(who)) l.likes.add(who); }
            case "report" -> {
                if (l.owner.equalsIgnoreCase(me)) { json(ctx, 400, obj("error", "You can't report your own")); return; }
                l.reports.add(who);
            }
            case "delete" -> {
                if (!l.owner.equalsIgnoreCase(me)) { json(ctx, 403, obj("error", "That isn't yours")); return; }
                store.remove(l.id);
            }
            default -> { json(ctx, 404, obj("error", "Unknown action")); return; }
        }
        json(ctx, 200, new JsonObject());
    }

    // ---- small helpers ----

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RNG.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private static JsonObject body(Context ctx) {
        try { return JsonParser.parseString(ctx.body()).getAsJsonObject(); } catch (RuntimeException e) { return new JsonObject(); }
    }

    private static void json(Context ctx, int status, JsonObject o) {
        ctx.status(status).contentType("application/json").result(o.toString());
    }
}
