/*
 * Keeps a WebSocket link to a sync server that carries cosmetic selections, player subscriptions,
 * friend lists, presence and direct messages, and also performs the HTTP login and API calls. The
 * client calls tick repeatedly. It starts a background connect when one is due, and once connected
 * it pushes only changed state every 20th call, through send. Send chains writes so that only one
 * text frame is in flight at a time. The Listener passes each complete incoming frame to handle,
 * which fills REMOTE, the friend list and the DM history read by PROVIDER, statusLine and the UI
 * accessors. Every loss path clears socket and REMOTE and schedules the next try from a doubling
 * backoff; the last-sent caches are reset on connect so everything is sent again.
 */
package dev.torlelin.client.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.render.R;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_640;
import net.minecraft.class_7427;
import net.minecraft.class_7428;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sync client. Sends the local cosmetic selection, receives the selection of
 * other Torlelin players and feeds it to the render providers; also carries
 * friends, presence and direct messages over the same WebSocket.
 */
public final class ZSync {
	private ZSync() {}

	/** Sync server used when no override is configured. */
	public static final String DEFAULT_URL = "https://sync-relay.example";

	/**
	 * One client shared by login, api, get and the WebSocket builder; its 8 s connect timeout
	 * applies to every request, on top of each request's own 10 or 15 s timeout.
	 */
	private static final HttpClient HTTP = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(8)).build();
	/**
	 * Cosmetic sets received from the server, keyed by player UUID. Concurrent because the
	 * listener thread writes it while render code reads it through PROVIDER and tick prunes it;
	 * every path that drops the socket clears it.
	 */
	private static final Map<UUID, Cosmetics.Set> REMOTE = new ConcurrentHashMap<>();
	/**
	 * Non-null only while a connection is up. Callbacks compare their own socket with this field,
	 * so events from an old socket leave a newer one alone.
	 */
	private static volatile WebSocket socket;
	/**
	 * True while the connect thread runs, so tick never starts a second one.
	 */
	private static volatile boolean connecting = false;
	private static volatile String status = "Off";
	/**
	 * Earliest time in ms for the next connect attempt.
	 */
	private static long nextAttempt = 0;
	/**
	 * Reconnect delay in ms: 5000, then 10000, 20000 and so on, capped at 600000, and back to 5000
	 * after a successful connect.
	 */
	private static long backoff = 5000;
	/**
	 * Counts tick calls only while connected, since tick returns earlier otherwise.
	 */
	private static int tick = 0;
	/**
	 * The last cosmetics JSON sent; an empty string never matches a real one, so clearing it
	 * forces a resend.
	 */
	private static String lastCos = "";
	/**
	 * The subscription set last sent; compared by content on each pass.
	 */
	private static Set<UUID> lastSubs = new HashSet<>();
	/** Completed by the listener when a pong arrives for the current ping. */
	private static volatile CompletableFuture<Void> pong;
	/** Tail of the outgoing message chain; each send waits for the previous one. */
	private static CompletableFuture<WebSocket> pending = CompletableFuture.completedFuture(null);
	/**
	 * Guards pending so concurrent sends and the chain reset in connect never interleave.
	 */
	private static final Object SEND_LOCK = new Object();

	public static String status() { return status; }

	/** Status for the menu, plus how many Torlelin users are nearby once online. */
	public static String statusLine() {
		// With one entry in REMOTE the suffix is singular; with three it reads "3 ... players
		// here".
		if (socket != null) {
			return "Connected" + (REMOTE.isEmpty() ? ""
				: " \u00b7 " + REMOTE.size() + " Torlelin player" + (REMOTE.size() == 1 ? "" : "s") + " here");
		}
		// The auth error is hidden while a connect is in flight, so "Connecting..." shows during
		// the retry.
		if (authError != null && !connecting) return "Auth error: " + authError;
		return status;
	}

	/**
	 * Unchanged text is ignored, so calling this every tick does not flood the log.
	 */
	private static void setStatus(String s) {
		if (s.equals(status)) return;
		if (!s.startsWith("Reconnecting in")) LOG.info("[Torlelin sync] {}", s); // keep countdowns out of the log
		status = s;
	}

	/** URL of the sync server: the user's override if set, otherwise the default. */
	public static String url() {
		String u = ZConfig.get().syncUrl;
		return u == null || u.isBlank() ? DEFAULT_URL : u.trim().replaceAll("/+$", "");
	}

	/** Provider for the render mixins: local always shows, others' only if enabled. */
	public static final Cosmetics.Provider PROVIDER = uuid -> {
		// The local set wins, so LOCAL entries show whatever showOthersCosmetics says; null means
		// nothing is known for that UUID.
		Cosmetics.Set local = Cosmetics.LOCAL.get(uuid);
		if (local != null) return local;
		if (!ZConfig.get().showOthersCosmetics) return null;
		return REMOTE.get(uuid);
	};

	/**
	 * Counted as 20 calls per second by the checks below.
	 */
	public static void tick(class_310 mc) {
		ZConfig c = ZConfig.get();
		// url() is empty only when the override is made of slashes alone, for example "///".
		boolean want = c.syncEnabled && !url().isEmpty();
		if (!want) {
			if (socket != null) disconnect("Off");
			setStatus(url().isEmpty() ? "No server set" : "Off");
			return;
		}
		if (socket == null) {
			long now = System.currentTimeMillis();
			// While waiting, an existing reconnect status is rewritten as a rounded-up countdown:
			// 4200 ms left gives (4200+999)/1000 = 5, so "Reconnecting in 5s", and never less than
			// 1. Other statuses such as "Signed in somewhere else" stay as they are.
			if (!connecting && now >= nextAttempt) connect();
			else if (!connecting && authError == null && status.startsWith("Reconnecting"))
				status = "Reconnecting in " + Math.max(1, (nextAttempt - now + 999) / 1000) + "s";
			return;
		}
		// Everything below runs on every 20th call while connected.
		if (++tick % 20 != 0) return; // every second

		// Keepalive: a silently dead connection closes no TCP session, so a ping
		// that times out declares the socket dead and schedules a reconnect.
		if (tick % 600 == 0) {
			WebSocket ws = socket;
			// orTimeout completes the pong wait exceptionally if no pong arrives within 15 s, which
			// routes into the dead-socket branch.
			CompletableFuture<Void> p = new CompletableFuture<>();
			// onPong completes whichever future is current, so each ping installs its own.
			pong = p;
			ws.sendPing(ByteBuffer.allocate(0));
			p.orTimeout(15, TimeUnit.SECONDS).whenComplete((w, err) -> {
				// A pong in time gives err == null. The socket == ws check makes a timeout do
				// nothing if the socket was already closed or replaced. Unlike onClose and
				// onError, this path does not double backoff.
				if (err != null && socket == ws) { // declare dead: route, status and backoff
					socket = null;
					REMOTE.clear();
					ws.abort();
					setStatus("Reconnecting in " + (backoff / 1000) + "s");
					nextAttempt = System.currentTimeMillis() + backoff;
				}
			});
		}

		String cos = cosmeticsJson();
		// Sent only when the JSON text changes; connect clears lastCos, so the first pass after a
		// connect always sends it.
		if (!cos.equals(lastCos)) { lastCos = cos; send(cos); }

		tickFriends(mc, c);

		// Subscriptions: the players on the current server's list
		if (mc.field_1724 != null && mc.method_1562() != null) {
			Set<UUID> subs = new HashSet<>();
			for (class_640 info : mc.method_1562().method_2880()) {
				// At most 200 UUIDs are subscribed.
				if (subs.size() >= 200) break;
				UUID id = info.method_2966().id();
				// Only version 4 UUIDs are kept; any other version, and the local player's own id,
				// are skipped.
				if (id.version() != 4 || id.equals(mc.field_1724.method_5667())) continue;
				subs.add(id);
			}
			// Set equality ignores order, so a reordered player list sends nothing.
			if (!subs.equals(lastSubs)) {
				lastSubs = subs;
				JsonObject o = new JsonObject();
				o.addProperty("t", "sub");
				JsonArray arr = new JsonArray();
				for (UUID u : subs) arr.add(u.toString());
				o.add("uuids", arr);
				send(o.toString());
				// Drops cached cosmetics of players who left, so REMOTE never holds more than the
				// current subscriptions.
				REMOTE.keySet().retainAll(subs); // forget players no longer listed
			}
		} else if (!lastSubs.isEmpty()) {
			lastSubs = new HashSet<>();
			send("{\"t\":\"sub\",\"uuids\":[]}");
			REMOTE.clear();
		}
	}

	// ---- Friends over the existing WebSocket ----

	public record Friend(String name, boolean online, String server) {}

	/**
	 * Replaced whole by handleFriends with an immutable copy, so readers never see a half-built
	 * list.
	 */
	private static volatile List<Friend> friendList = List.of();
	private static String lastFriends = "";
	/**
	 * A presence string never holds "\0", since the server text must pass a regex and "" means
	 * none, so the first pass always sends presence.
	 */
	private static String lastPresence = "\0";
	private static long nextFriendPoll = 0;

	public static List<Friend> friendList() { return friendList; }
	/** Whether the local client currently holds a sync socket. */
	public static boolean connected() { return socket != null; }

	/** Whether a player is known to run Torlelin: us, or anyone the sync can see. */
	public static boolean isTorlelin(UUID id) {
		if (id == null) return false;
		class_310 mc = class_310.method_1551();
		// For the local player the answer is whether a socket is up, not REMOTE.
		if (mc.field_1724 != null && id.equals(mc.field_1724.method_5667())) return socket != null;
		return REMOTE.containsKey(id);
	}

	/**
	 * Forces the next tickFriends to send the friends request at once, because the empty names no
	 * longer match and the poll time has passed.
	 */
	public static void refreshFriends() { nextFriendPoll = 0; lastFriends = ""; }

	// ---- Direct messages ----

	public record DmLine(boolean mine, boolean err, String text, long time) {}
	/**
	 * Keyed by lower-cased name. Each list is a synchronized list capped at 60 lines by addDm.
	 */
	private static final Map<String, List<DmLine>> DMS = new ConcurrentHashMap<>();
	/** Last dmopt state sent; -1 until the first tick sends it. */
	private static volatile int dmOptSent = -1;
	public static volatile String dmOpen;  // conversation currently open
	/**
	 * Kept in step with UNREAD: handleDm raises both and markRead takes a contact's share back
	 * out.
	 */
	public static volatile int dmUnread;   // total unread count
	private static final Map<String, Integer> UNREAD = new ConcurrentHashMap<>();

	/** Unread messages from one contact. */
	public static int unread(String name) { return UNREAD.getOrDefault(name.toLowerCase(), 0); }
	/** Open a conversation: its unread count clears. */
	public static void markRead(String name) {
		Integer n = UNREAD.remove(name.toLowerCase());
		// For example, a total of 5 with 2 from this contact leaves 3; the floor at 0 keeps it
		// from going negative.
		if (n != null) dmUnread = Math.max(0, dmUnread - n);
	}

	/** Everyone with history first (newest on top), then existing friends with none yet. */
	public static List<String> conversations() {
		List<String> out = new ArrayList<>();
		List<Map.Entry<String, List<DmLine>>> es = new ArrayList<>(DMS.entrySet());
		// Newest last line first; an empty history counts as time 0 and sinks to the end.
		es.sort((a, b) -> Long.compare(last(b.getValue()), last(a.getValue())));
		// Maps each lower-cased key back to a display spelling; friendList entries are put last,
		// so the server's spelling wins over the config's.
		Map<String, String> shown = new HashMap<>();
		for (String f : ZConfig.get().friends) shown.put(f.toLowerCase(), f);
		for (Friend f : friendList) shown.put(f.name().toLowerCase(), f.name());
		for (var e : es) out.add(shown.getOrDefault(e.getKey(), e.getKey()));
		// Configured friends with no history are appended in config order, skipping any name
		// already listed in another case.
		for (String f : ZConfig.get().friends)
			if (out.stream().noneMatch(f::equalsIgnoreCase)) out.add(f);
		return out;
	}
	private static long last(List<DmLine> l) {
		// A synchronized list locks on itself, so holding it here keeps the size check and get
		// together.
		synchronized (l) { return l.isEmpty() ? 0 : l.get(l.size() - 1).time(); }
	}

	public static List<DmLine> dms(String name) {
		List<DmLine> l = DMS.get(name.toLowerCase());
		// Returns a snapshot, so callers iterate without holding the list's lock.
		return l == null ? List.of() : List.copyOf(l);
	}

	private static void addDm(String name, DmLine line) {
		List<DmLine> l = DMS.computeIfAbsent(name.toLowerCase(),
			k -> Collections.synchronizedList(new ArrayList<>()));
		l.add(line);
		while (l.size() > 60) l.remove(0); // keep only the latest 60 lines
	}

	/** Send a DM through the sync. Returns whether it left the client at all. */
	public static boolean sendDm(String to, String text) {
		// Control characters and the section sign, which Minecraft text treats as a formatting
		// prefix, become spaces before the length checks.
		text = text.replaceAll("[\\p{Cntrl}\u00a7]", " ").trim();
		// The recipient must be 1 to 16 letters, digits or underscores; the text must not be empty
		// after cleaning.
		if (text.isEmpty() || !to.matches("[A-Za-z0-9_]{1,16}")) return false;
		if (text.length() > 200) text = text.substring(0, 200);
		// While offline the message is not sent; only a local error line records it.
		if (socket == null) {
			addDm(to, new DmLine(true, true, "Not sent: sync is offline", System.currentTimeMillis()));
			return false;
		}
		JsonObject o = new JsonObject();
		o.addProperty("t", "dm"); o.addProperty("to", to); o.addProperty("text", text);
		// No local copy is added here; the server's "dmok" echo adds the line in handleDm.
		send(o.toString());
		return true;
	}

	public static void setBlocked(String name, boolean on) {
		ZConfig c = ZConfig.get();
		// Removing in any case first keeps one entry per name, stored in the spelling given. While
		// offline, send drops the message but the config change still stands.
		c.dmBlocked.removeIf(n -> n.equalsIgnoreCase(name));
		if (on) c.dmBlocked.add(name);
		ZConfig.save();
		JsonObject o = new JsonObject();
		o.addProperty("t", "block"); o.addProperty("name", name); o.addProperty("on", on);
		send(o.toString());
	}

	public static boolean isBlocked(String name) {
		for (String n : ZConfig.get().dmBlocked) if (n.equalsIgnoreCase(name)) return true;
		return false;
	}

	/**
	 * Report a player from their DM: send the recently received lines for review
	 * and add them to the local block list.
	 */
	public static void report(String name) {
		StringBuilder sb = new StringBuilder();
		// Joins only lines received from the contact, each followed by " | ", and keeps the last
		// 200 characters: a 250-character join keeps characters 50 to 249.
		for (DmLine l : dms(name)) if (!l.mine() && !l.err()) sb.append(l.text()).append(" | ");
		String text = sb.length() > 200 ? sb.substring(sb.length() - 200) : sb.toString();
		JsonObject o = new JsonObject();
		o.addProperty("t", "dmreport"); o.addProperty("name", name); o.addProperty("text", text);
		send(o.toString());
		// Blocks locally like setBlocked with on set, but sends no "block" message.
		ZConfig c = ZConfig.get();
		c.dmBlocked.removeIf(n -> n.equalsIgnoreCase(name));
		c.dmBlocked.add(name);
		ZConfig.save();
	}

	/**
	 * Handles every message type that begins with "dm".
	 */
	private static void handleDm(String t, JsonObject o) {
		class_310 mc = class_310.method_1551();
		long now = System.currentTimeMillis();
		switch (t) {
			case "dm" -> {
				String from = o.get("from").getAsString();
				String text = o.get("text").getAsString().replace('\u00a7', ' ');
				// Bad names and blocked senders are dropped before the opt-out check; dropped
				// messages never count as unread.
				if (!from.matches("[A-Za-z0-9_]{1,16}") || isBlocked(from)) return;
				if (!ZConfig.get().friendDms) return; // DMs turned off: drop it
				addDm(from, new DmLine(false, false, text, now));
				// With no conversation open, dmOpen is null, equalsIgnoreCase returns false, and
				// the message counts as unread.
				if (!from.equalsIgnoreCase(dmOpen)) {
					dmUnread++;
					UNREAD.merge(from.toLowerCase(), 1, Integer::sum); // badge until the conversation opens
					// This runs on the listener thread, so UI work is handed to the client's
					// executor.
					mc.execute(() -> { // toast and chat line run on the client thread
						// toast while in menus, chat line during play
						if (ZConfig.get().dmToasts && (mc.field_1724 == null || mc.field_1755 != null))
							class_370.method_27024(mc.method_1566(), class_370.class_9037.field_47588,
								class_2561.method_43470("\u2709 " + from),
								class_2561.method_43470(text.length() > 40 ? text.substring(0, 40) + "..." : text));
						// This condition is the opposite of the toast's, so a message gives a
						// toast or a chat line, never both.
						if (mc.field_1724 != null && mc.field_1755 == null)
							mc.field_1724.method_7353(class_2561.method_43470("\u2709 " + from + ": ")
								.method_27692(class_124.field_1076)
								.method_10852(class_2561.method_43470(text).method_27692(class_124.field_1068)), false);
						UiSound.play(6, ZConfig.get().clickVolume);
					});
				}
			}
			// The server's echo of a message sent with sendDm, recorded as our own line without
			// error.
			case "dmok" -> addDm(o.get("to").getAsString(), new DmLine(true, false, o.get("text").getAsString(), now));
			case "dmerr" -> {
				String to = o.get("to").getAsString();
				// The name is checked before it becomes a DMS key.
				if (to.matches("[A-Za-z0-9_]{1,16}"))
					addDm(to, new DmLine(true, true, o.get("reason").getAsString(), now));
			}
			case "dmack" -> {
				String name = o.get("name").getAsString();
				if (name.matches("[A-Za-z0-9_]{1,16}"))
					addDm(name, new DmLine(true, true, "Reported and blocked. Thanks.", now));
			}
		}
	}

	/**
	 * Called once per second while connected. It sends the opt-in, presence and friends request
	 * only when they change, except that friends are also polled again.
	 */
	private static void tickFriends(class_310 mc, ZConfig c) {
		int opt = c.friendDms ? 1 : 0;
		if (opt != dmOptSent) { // send the DM opt-in whenever it changes
			dmOptSent = opt;
			JsonObject d = new JsonObject(); d.addProperty("t", "dmopt"); d.addProperty("on", c.friendDms);
			send(d.toString());
			// Once opted in, each blocked name is sent again with on set. Since connect resets
			// dmOptSent, this replays the whole list on every new connection.
			if (c.friendDms) for (String b : c.dmBlocked) { // resend the block list
				JsonObject bo = new JsonObject();
				bo.addProperty("t", "block"); bo.addProperty("name", b); bo.addProperty("on", true);
				send(bo.toString());
			}
		}
		String server = null;
		if (c.shareServer) {
			if (mc.method_1496()) server = "Singleplayer";
			else if (mc.method_1558() != null) server = mc.method_1558().field_3761;
			// "play.example.net:25565" passes; any other character makes the server null, which is
			// sent as no presence.
			if (server != null && !server.matches("[A-Za-z0-9.\\-_: ]{1,64}")) server = null; // only plain addresses
		}
		String pres = server == null ? "" : server;
		if (!pres.equals(lastPresence)) {
			lastPresence = pres;
			JsonObject o = new JsonObject();
			o.addProperty("t", "presence");
			// An explicit JSON null is sent rather than leaving the key out.
			if (server == null) o.add("server", JsonNull.INSTANCE); else o.addProperty("server", server);
			send(o.toString());
		}
		String names = String.join(",", c.friends);
		long now = System.currentTimeMillis();
		// An unchanged list is sent again at most every 45 s; a changed list goes out on the next
		// pass.
		if (names.equals(lastFriends) && now < nextFriendPoll) return; // stay quiet in steady state
		lastFriends = names;
		nextFriendPoll = now + 45_000; // refresh periodically
		JsonObject o = new JsonObject();
		o.addProperty("t", "friends");
		JsonArray arr = new JsonArray();
		for (String n : c.friends) arr.add(n);
		o.add("names", arr);
		send(o.toString());
	}

	private static void handleFriends(JsonObject o) {
		List<Friend> out = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("list")) {
			JsonObject f = e.getAsJsonObject();
			// A missing or JSON-null server becomes null.
			String server = f.has("server") && f.get("server").isJsonPrimitive()
				? f.get("server").getAsString() : null;
			out.add(new Friend(f.get("name").getAsString(), f.get("online").getAsBoolean(), server));
		}
		friendList = List.copyOf(out);
	}

	private static void friendOnline(JsonObject o) {
		if (!ZConfig.get().friendToasts) return;
		String name = o.get("name").getAsString();
		String server = o.has("server") && o.get("server").isJsonPrimitive()
			? o.get("server").getAsString() : null;
		class_310 mc = class_310.method_1551();
		mc.execute(() -> class_370.method_27024(mc.method_1566(), class_370.class_9037.field_47588,
			class_2561.method_43470("\u2726 " + name + " is online"),
			class_2561.method_43470(server == null ? "on Torlelin" : "playing on " + server)));
		// The friends request then goes out on the next pass, so the list catches up with the new
		// online state.
		refreshFriends();
	}

	private static String cosmeticsJson() {
		ZConfig c = ZConfig.get();
		JsonObject o = new JsonObject();
		o.addProperty("t", "cos");
		// Index 0 and unknown capes are both sent as "none".
		o.addProperty("cape", Cosmetics.capeIndex(c.cape) > 0 ? c.cape : "none");
		o.addProperty("halo", c.halo);
		// Only the 24 RGB bits are sent, so 0x80FFD45C becomes 0xFFD45C; handle puts full alpha
		// back on receipt.
		o.addProperty("haloColor", (c.haloUseAccent ? R.accent() : c.haloColor) & 0xFFFFFF);
		o.addProperty("wings", c.wings);
		o.addProperty("aura", c.aura);
		o.addProperty("hat", c.hat);
		o.addProperty("pet", c.pet);
		return o.toString();
	}

	public static void sendEmote(String id) {
		// Emotes are dropped while offline, not queued.
		if (socket == null) return;
		JsonObject o = new JsonObject();
		o.addProperty("t", "emote");
		o.addProperty("id", id);
		send(o.toString());
	}

	// ---- Traffic statistics (local only) ----

	public static final long STARTED = System.currentTimeMillis();
	/**
	 * bytesOut and bytesIn add String.length(), which counts UTF-16 characters rather than encoded
	 * bytes.
	 */
	public static volatile long bytesOut, bytesIn, msgsOut, msgsIn;
	/** Last login failure reason; null once a login succeeds. */
	public static volatile String authError;

	/**
	 * The WebSocket takes one sendText at a time, so each text is chained behind the previous one.
	 * exceptionally(e -> null) lets one failed send leave the queue moving. A failure on the
	 * current socket ends it with "Connection lost"; with no socket the text is dropped.
	 */
	private static void send(String text) {
		WebSocket ws = socket;
		if (ws == null) return;
		synchronized (SEND_LOCK) {
			pending = pending.exceptionally(e -> null).thenCompose(x -> ws.sendText(text, true));
			pending.whenComplete((w, e) -> { if (e != null && socket == ws) disconnect("Connection lost"); });
		}
		bytesOut += text.length(); msgsOut++;
	}

	// ---- Auth: certificate login, with the Mojang joinServer handshake as fallback ----

	private static volatile String sessionToken;
	private static volatile long sessionUntil;

	public static boolean hasToken() {
		// True only for a cached token younger than its 23-hour lifetime.
		return sessionToken != null && System.currentTimeMillis() < sessionUntil;
	}

	/**
	 * Synchronized so the connect thread and api callers never log in twice at once; a valid
	 * cached token returns without any network call.
	 */
	public static synchronized String token() throws Exception {
		if (sessionToken != null && System.currentTimeMillis() < sessionUntil) return sessionToken;
		// Certificate login first; on any failure fall back to the legacy login.
		try {
			String t = certLogin();
			authError = null;
			return t;
		} catch (AuthException e) {
			authError = e.getMessage(); // the legacy login keeps this as the reason if it fails too
			LOG.warn("[Torlelin sync] login refused: {}", e.getMessage());
		} catch (Exception e) {
			LOG.warn("[Torlelin sync] certificate login failed ({}), trying the old login", e.toString());
		}
		// If the legacy login throws, authError keeps the reason recorded so far; success clears
		// it.
		String t = legacyLogin();
		authError = null;
		return t;
	}

	/** A login refused by the server. */
	public static final class AuthException extends Exception {
		AuthException(String msg) { super(msg); }
	}

	static final Logger LOG = LoggerFactory.getLogger("Torlelin");

	/**
	 * Log in with the Minecraft profile key pair: sign the server's challenge and
	 * send the signed public key along with the signed profile textures.
	 */
	private static String certLogin() throws Exception {
		// Steps run in order: profile key pair, signed textures, server nonce, signature, then the
		// POST that returns the token.
		class_310 mc = class_310.method_1551();
		String base = url();
		UUID me = mc.method_1548().method_44717();

		// The profile key pair; unavailable for offline accounts.
		class_7427 pair = mc.method_43590().method_46522()
			.get(20, TimeUnit.SECONDS).orElseThrow(() -> new AuthException(
				"no Minecraft certificate (offline account or chat signing unavailable)"));
		class_7428.class_7443 data = pair.comp_742().comp_767();

		// The signed profile carries the textures of this UUID.
		String hex = me.toString().replace("-", "");
		JsonObject prof = JsonParser.parseString(
			get("https://sessionserver.mojang.com/session/minecraft/profile/" + hex + "?unsigned=false")
		).getAsJsonObject();
		String textures = null, texturesSig = null;
		// Keeps the last "textures" property that carries a signature; with none, the error leads
		// token() to the legacy login.
		for (JsonElement e : prof.getAsJsonArray("properties")) {
			JsonObject p = e.getAsJsonObject();
			if ("textures".equals(p.get("name").getAsString()) && p.has("signature")) {
				textures = p.get("value").getAsString();
				texturesSig = p.get("signature").getAsString();
			}
		}
		if (textures == null) throw new IllegalStateException("profile has no signed textures");

		String nonce = JsonParser.parseString(get(base + "/auth/challenge")).getAsJsonObject().get("nonce").getAsString();
		// Exactly 40 lowercase hex characters are accepted here; the legacy login accepts 16 to
		// 40.
		if (!nonce.matches("[0-9a-f]{40}")) throw new IllegalStateException("bad challenge");

		// Sign the challenge with the cert's private key.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(pair.comp_741());
		// Signs a fixed prefix line, the nonce and the dashed UUID, joined by newlines; the server
		// must rebuild the same bytes to verify.
		s.update(("torlelin-login\n" + nonce + "\n" + me).getBytes(StandardCharsets.UTF_8));

		Base64.Encoder b64 = Base64.getEncoder();
		JsonObject body = new JsonObject();
		body.addProperty("uuid", me.toString());
		body.addProperty("expires", data.comp_769().toEpochMilli());
		body.addProperty("key", b64.encodeToString(data.comp_770().getEncoded()));
		body.addProperty("keySig", b64.encodeToString(data.comp_771()));
		body.addProperty("nonce", nonce);
		body.addProperty("sig", b64.encodeToString(s.sign()));
		body.addProperty("textures", textures);
		body.addProperty("texturesSig", texturesSig);
		var res = HTTP.send(
			HttpRequest.newBuilder(URI.create(base + "/auth/cert"))
				.timeout(Duration.ofSeconds(15))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()))
				.build(), HttpResponse.BodyHandlers.ofString());
		// A 404 throws a plain exception rather than AuthException, so token() falls back without
		// recording an auth error.
		if (res.statusCode() == 404) throw new IllegalStateException("server has no certificate login yet");
		JsonObject r = JsonParser.parseString(res.body()).getAsJsonObject();
		// Any other failure is a refusal, carrying the server's "error" text or "HTTP" and the
		// code.
		if (res.statusCode() != 200) throw new AuthException(r.has("error") ? r.get("error").getAsString() : "HTTP " + res.statusCode());
		sessionToken = r.get("token").getAsString();
		// 23 × 3,600,000 ms = 82,800,000 ms before hasToken turns false.
		sessionUntil = System.currentTimeMillis() + 23 * 3600_000L;
		LOG.info("[Torlelin sync] logged in as {}", r.has("name") ? r.get("name").getAsString() : me);
		return sessionToken;
	}

	/** Fallback login through the Mojang joinServer handshake. */
	private static String legacyLogin() throws Exception {
		class_310 mc = class_310.method_1551();
		String base = url();
		UUID me = mc.method_1548().method_44717();
		String name = mc.method_1548().method_1676();
		JsonObject ch = JsonParser.parseString(get(base + "/auth/challenge")).getAsJsonObject();
		String nonce = ch.get("nonce").getAsString();
		if (!nonce.matches("[0-9a-f]{16,40}")) throw new IllegalStateException("bad challenge");
		// A failed joinServer is ignored here; the server's verify then answers with an error
		// code.
		try { // a failure here shows up as a failed verify below
			mc.method_73361().comp_837().joinServer(me, mc.method_1548().method_1674(), nonce);
		} catch (Exception ignored) {}
		JsonObject body = new JsonObject();
		body.addProperty("username", name);
		body.addProperty("nonce", nonce);
		var res = HTTP.send(HttpRequest.newBuilder(URI.create(base + "/auth/verify"))
			.timeout(Duration.ofSeconds(15))
			.header("Content-Type", "application/json")
			.POST(HttpRequest.BodyPublishers.ofString(body.toString()))
			.build(), HttpResponse.BodyHandlers.ofString());
		if (res.statusCode() != 200) {
			String why = res.statusCode() == 401 ? "Mojang could not confirm your login"
				: "login failed (HTTP " + res.statusCode() + ")";
			// An earlier reason is kept: if the certificate login was refused with X and this gets
			// a 401, the exception still carries X.
			if (authError == null) authError = why;
			throw new AuthException(authError);
		}
		sessionToken = JsonParser.parseString(res.body()).getAsJsonObject().get("token").getAsString();
		sessionUntil = System.currentTimeMillis() + 23 * 3600_000L;
		return sessionToken;
	}

	/** API call to the sync server, with one token refresh on 401. */
	public static HttpResponse<String> api(String method, String path, String jsonBody, boolean auth)
			throws Exception {
		// On 401, the cached token is dropped and the request is resent once with a token from a
		// fresh login; a second 401 goes back to the caller.
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url() + path))
			.timeout(Duration.ofSeconds(15))
			.header("Content-Type", "application/json");
		if (auth) b.header("Authorization", "Bearer " + token());
		b.method(method, jsonBody == null
			? HttpRequest.BodyPublishers.noBody()
			: HttpRequest.BodyPublishers.ofString(jsonBody));
		HttpResponse<String> r = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
		if (r.statusCode() == 401 && auth) {
			sessionToken = null;
			b.setHeader("Authorization", "Bearer " + token());
			r = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
		}
		return r;
	}

	// ---- Connection ----

	private static void connect() {
		// Set on the calling thread before the worker starts, so the next tick cannot start a
		// second connect.
		connecting = true;
		setStatus("Connecting...");
		String base = url();
		Thread t = new Thread(() -> {
			try {
				String session = token();
				// replaceFirst turns http into ws and https into wss; the token is URL-encoded
				// into the query.
				String wsUrl = base.replaceFirst("^http", "ws") + "/ws?token=" +
					URLEncoder.encode(session, StandardCharsets.UTF_8);
				// The new socket starts with an empty, completed send chain, free of any failure
				// left from the old one.
				synchronized (SEND_LOCK) { pending = CompletableFuture.completedFuture(null); }
				try {
					socket = HTTP.newWebSocketBuilder()
						.connectTimeout(Duration.ofSeconds(10))
						.buildAsync(URI.create(wsUrl), new Listener())
						.join(); // a failed handshake surfaces here, with the cause unwrapped below
				} catch (Exception refused) {
					// A rejected token is dropped so the next attempt logs in again.
					Throwable c = refused;
					// Walks the cause chain to the handshake exception, stopping at a self-cause;
					// 401 or 403 drops the token so the next attempt logs in again.
					while (c.getCause() != null && c.getCause() != c && !(c instanceof WebSocketHandshakeException))
						c = c.getCause();
					if (c instanceof WebSocketHandshakeException h) {
						int code = h.getResponse().statusCode();
						if (code == 401 || code == 403) sessionToken = null;
					}
					throw refused;
				}
				// Clearing every last-sent cache makes the next tick resend cosmetics,
				// subscriptions, friends, presence and the DM opt-in.
				lastCos = ""; lastSubs = new HashSet<>(); lastFriends = ""; lastPresence = "\0"; dmOptSent = -1; // resync everything
				backoff = 5000;
				setStatus("Connected");
			} catch (Throwable e) {
				// Walk the full chain: async handshake failures arrive wrapped.
				Throwable root = e;
				while (root.getCause() != null && root.getCause() != root) root = root.getCause();
				// With an auth error the wait is at least 300 s: a backoff of 5000 waits 300000
				// ms, then doubles to the 600000 cap.
				if (authError != null) { // a refused login will not succeed by retrying soon
					setStatus("Auth error: " + authError);
					backoff = Math.max(backoff, 300_000);
				} else {
					LOG.info("[Torlelin sync] connect failed: {}", root.toString());
					setStatus("Reconnecting in " + (backoff / 1000) + "s");
				}
				// Otherwise failures wait 5 s, 10 s, 20 s and so on, capped at 600 s.
				nextAttempt = System.currentTimeMillis() + backoff;
				backoff = Math.min(backoff * 2, 600_000);
			} finally {
				// Cleared on success and failure alike, so tick can try again.
				connecting = false;
			}
		}, "Torlelin-Sync");
		// A daemon thread does not keep the JVM alive on exit.
		t.setDaemon(true);
		t.start();
	}

	private static String get(String url) throws Exception {
		var r = HTTP.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build(),
			HttpResponse.BodyHandlers.ofString());
		// Any non-200 answer throws, so callers treat it like any other failure.
		if (r.statusCode() != 200) throw new IllegalStateException("HTTP " + r.statusCode());
		return r.body();
	}

	public static void disconnect(String why) {
		WebSocket ws = socket;
		// Cleared before sendClose, so the onClose for this socket sees socket != ws and schedules
		// no reconnect. nextAttempt and backoff are not touched here.
		socket = null;
		REMOTE.clear();
		status = why;
		if (ws != null) try { ws.sendClose(1000, "bye"); } catch (Exception ignored) {}
	}

	/**
	 * One instance per socket; buf gathers the fragments of one message across onText calls.
	 */
	private static final class Listener implements WebSocket.Listener {
		private final StringBuilder buf = new StringBuilder();

		@Override
		public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
			buf.append(data);
			// A message that grows past 64,000 characters is cut off and its buffer cleared.
			if (buf.length() > 64_000) buf.setLength(0); // drop oversized messages
			if (last) {
				String msg = buf.toString();
				buf.setLength(0);
				bytesIn += msg.length(); msgsIn++;
				handle(msg);
			}
			// The WebSocket delivers one more message per request(1); without it no further
			// callbacks would arrive.
			ws.request(1);
			return null;
		}

		@Override
		public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
			CompletableFuture<Void> p = pong;
			// A pong from an old socket is ignored.
			if (p != null && socket == ws) p.complete(null);
			ws.request(1);
			return null;
		}

		@Override
		public CompletionStage<?> onClose(WebSocket ws, int code, String reason) {
			if (socket == ws) {
				socket = null;
				REMOTE.clear();
				// Code 4000 sets the wait to 300 s; after it is scheduled, the doubling below
				// raises backoff to the 600 s cap.
				if (code == 4000) { // superseded: another client of this account is online
					setStatus("Signed in somewhere else");
					backoff = 300_000;
				} else {
					setStatus("Reconnecting in " + (backoff / 1000) + "s");
				}
				LOG.info("[Torlelin sync] closed {} {}", code, reason);
				nextAttempt = System.currentTimeMillis() + backoff;
				backoff = Math.min(backoff * 2, 600_000);
			}
			return null;
		}

		@Override
		public void onError(WebSocket ws, Throwable error) {
			// Same cleanup as onClose, but the reason is logged without a close code.
			if (socket == ws) {
				socket = null;
				REMOTE.clear();
				LOG.info("[Torlelin sync] connection lost: {}", error.toString());
				setStatus("Reconnecting in " + (backoff / 1000) + "s");
				nextAttempt = System.currentTimeMillis() + backoff;
				backoff = Math.min(backoff * 2, 600_000);
			}
		}
	}

	private static String str(JsonObject o, String k) {
		// A missing or non-primitive key reads as "none".
		return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "none";
	}

	/**
	 * Any parse error or missing field is swallowed, so a bad message is dropped without touching
	 * state. Types handled before the UUID line do not need a uuid field.
	 */
	private static void handle(String msg) {
		try {
			JsonObject o = JsonParser.parseString(msg).getAsJsonObject();
			String t = o.get("t").getAsString();
			if ("friends".equals(t)) { handleFriends(o); return; }
			// Only subscriptions and friends are resent on the next tick; cosmetics and presence
			// are not reset.
			if ("resync".equals(t)) { // server asks for our subscriptions again
				lastSubs = new HashSet<>();
				lastFriends = ""; // friend state too
				return;
			}
			if ("friendon".equals(t)) { friendOnline(o); return; }
			if (t.startsWith("dm")) { handleDm(t, o); return; }
			UUID uuid = UUID.fromString(o.get("uuid").getAsString());
			if ("cos".equals(t)) {
				// Each cosmetic name is passed through Cosmetics.valid against its own list.
				String cape = Cosmetics.valid(Cosmetics.CAPES, str(o, "cape"));
				boolean halo = o.has("halo") && o.get("halo").getAsBoolean();
				// A missing color defaults to 0xFFD45C; OR-ing 0xFF000000 adds full alpha, so
				// 0x3366CC becomes 0xFF3366CC.
				int color = (o.has("haloColor") ? o.get("haloColor").getAsInt() : 0xFFD45C) | 0xFF000000;
				REMOTE.put(uuid, new Cosmetics.Set(cape, halo, color,
					Cosmetics.valid(Cosmetics.WINGS, str(o, "wings")),
					Cosmetics.valid(Cosmetics.AURAS, str(o, "aura")),
					Cosmetics.valid(Cosmetics.HATS, str(o, "hat")),
					Cosmetics.valid(Cosmetics.PETS, str(o, "pet"))));
			} else if ("emote".equals(t) && ZConfig.get().showOthersCosmetics) {
				// "stop" ends the emote; an id with no index below 0 is ignored. Both run on the
				// client thread.
				String id = o.get("id").getAsString();
				int idx = Emotes.index(id);
				if ("stop".equals(id)) class_310.method_1551().execute(() -> Emotes.stop(uuid));
				else if (idx >= 0) class_310.method_1551().execute(() -> Emotes.start(uuid, idx));
			} else if ("gone".equals(t)) {
				// Forgets that player's cosmetics at once instead of waiting for the next
				// subscription change.
				REMOTE.remove(uuid);
			}
		} catch (Exception ignored) {}
	}
}
