package dev.torlelin.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.torlelin.client.audio.TitleMusic;
import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.fx.CombatFx;
import dev.torlelin.client.gui.MenuBackgrounds;
import dev.torlelin.client.render.Themes;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/** Everything Torlelin remembers between runs, persisted to config/torlelin.json. */
public final class ZConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * This is resolved at class init and needs the Fabric loader to be available.
	 */
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torlelin.json");

	/**
	 * This is non-null from class init, so get() works before load().
	 */
	private static ZConfig instance = new ZConfig();

	public int accentColor = 0xFF9B5CFF;
	public boolean rainbowAccent = false;
	public boolean menuBlurBackground = true;
	public boolean animations = true;
	public int animSpeed = 100;           //UI animation speed %, 100 is normal
	public boolean performanceMode = false;
	/** 0 = unlimited, else the visible-particle cap (200..10000) */
	public int particleLimit = 0;
	/** Applied performance preset: 0 none, 1 balanced, 2 performance, 3 extreme */
	public int fpsPreset = 0;
	/** Original option values (key -> raw value JSON) saved before the preset first changed them,
	 *  restored when going back to "No boost". */
	public Map<String, String> fpsBackup = new HashMap<>();
	public boolean blackLoadingScreen = true;
	public boolean customMenus = true;

	public boolean showFps = true;
	public boolean showSpotify = false;
	public int spotifyCorner = 0;
	public int fpsCorner = 1;
	/** HUD scale %, 50-400 */
	public int hudScale = 175;

	/** Per-HUD-element placement: a normalized anchor (x,y in 0..1, the top-left fraction that
	 *  stays put when the box resizes), enable flag, and a custom scale the drag handles change. */
	public static class HudPos {
		public boolean enabled;
		public float x, y;
		public float scale = 1f;
		/** Box opacity 0..100, default 78 */
		public int bgAlpha = 78;
		/** 0 = follow the accent color, else an ARGB color (only the text pieces) */
		public int color = 0;
		/** Corner roundness (px) of the HUD box */
		public int radius = 5;
		//per-HUD look toggles
		public boolean background = true;   //the solid dark box
		public boolean shadow = false;      //soft drop shadow under the box
		public boolean accentBar = true;    //accent stripe along the top of the box
		/** Layout style, per-HUD meaning (e.g. keystrokes: 0 classic / 1 split 2-D). */
		public int style = 0;

		public HudPos() {}
		public HudPos(boolean enabled, float x, float y) { this.enabled = enabled; this.x = x; this.y = y; }

		/** Independent copy (shared references would make two widgets move together). */
		public HudPos copy() {
			// Every HudPos field must be copied here. A new field left out would silently reset in
			// the copy.
			HudPos p = new HudPos(enabled, x, y);
			p.scale = scale; p.bgAlpha = bgAlpha; p.color = color; p.radius = radius;
			p.background = background; p.shadow = shadow; p.accentBar = accentBar; p.style = style;
			return p;
		}

		/** Reset the look, not the enabled state or position. */
		public void resetLook() {
			// These values must stay equal to the field initializers above.
			scale = 1f; bgAlpha = 78; color = 0; radius = 5;
			background = true; shadow = false; accentBar = true; style = 0;
		}
	}
	/** HUD element placements, keyed by id ("fps", "spotify", "keystrokes"). */
	public Map<String, HudPos> hud = new LinkedHashMap<>();

	public boolean customCrosshair = true;
	public int crosshairStyle = 0;
	public int crosshairLength = 4;
	public int crosshairThickness = 1;
	public int crosshairGap = 2;
	public boolean crosshairOutline = true;
	public boolean crosshairUseAccent = false;
	public int crosshairColor = 0xFFFFFFFF;
	/** Motion blur intensity 0..10, 0 = off */
	public int motionBlur = 0;

	public boolean customHitbox = true;
	/** Hitbox color follows the accent color when on */
	public boolean hitboxUseAccent = true;
	public int hitboxColor = 0xFF9B5CFF;
	/** Mace smash effect id, index into CombatFx.MACE_EFFECTS */
	public int maceEffect = 1;
	/** Only spawn the effect on smashes, not every swing */
	public boolean maceOnlySmash = false;
	/** Kill effect id, index into CombatFx.KILL_EFFECTS */
	public int killEffect = 1;

	public String cape = "torlelin";
	/** Halo cosmetic above the head */
	public boolean halo = false;
	public boolean haloUseAccent = true;
	public int haloColor = 0xFFFFD45C;
	/** Equipped model cosmetics by id, "none" = off. Ids are validated against the pools on load. */
	public String wings = "none";
	public String aura = "none";
	public String hat = "none";
	public String pet = "none";
	/** Also spawn your aura/pet particles when you see them in first person */
	public boolean cosmeticParticlesFirstPerson = false;
	/** Pinned emotes for the emote wheel */
	public List<String> emoteFavorites = new ArrayList<>();

	/** Named block positions for the in-game world waypoints */
	public static class Waypoint {
		public String name = "Waypoint";
		public String world = "";          //dimension key
		public int x, y, z;
		public int color = 0xFF9B5CFF;
		public boolean visible = true;

		public Waypoint() {}
		public Waypoint(String name, String world, int x, int y, int z, int color) {
			this.name = name; this.world = world; this.x = x; this.y = y; this.z = z; this.color = color;
		}
	}

	/** Zoom settings */
	public boolean zoomEnabled = true;
	public int zoomLevel = 4;             //zoom factor, 2-10
	public boolean zoomScroll = true;     //mouse wheel adjusts the level while zooming
	public boolean zoomSmooth = true;     //glide between zoom and normal view
	public boolean zoomCinematic = false;

	/** Chat QoL. */
	public boolean chatTimestamps = false; //stamp chat lines with the time
	public boolean chatStack = true;       //collapse repeated lines
	public boolean chatCopy = true;        //click a chat line to copy it

	/** Inventory search bar. */
	public boolean invSearch = true;

	/** Chat "GG" message sent after a kill (max 32 characters). */
	public boolean ggEnabled = true;
	public String ggText = "gg";

	/** Waypoints and their beacon beams. */
	public boolean waypointsEnabled = true;
	public boolean waypointBeams = true;
	public List<Waypoint> waypoints = new ArrayList<>();

	/** Show a brief preview toast of every screenshot. */
	public boolean screenshotToast = true;

	/** Dynamic FPS cap aiming at dynamicTarget (30-240). */
	public boolean dynamicFps = false;
	public int dynamicTarget = 60;

	/** Frame-time graph overlay. */
	public boolean frameGraph = false;

	/** Per-pack lists of disabled models, keyed by pack id. */
	public Map<String, List<String>> packDisabled = new HashMap<>();

	/** Config schema version, bumped when a newer build changes a default so existing users
	 *  pick it up once. See clamp(). */
	public int configVersion = 0;

	/** Custom hit color overlay */
	public boolean hitColorEnabled = false;
	public int hitColor = 0xB3FF0000;

	/** Block outline color + thickness */
	public boolean blockOutlineEnabled = false;
	public int blockOutlineColor = 0xFF9B5CFF;
	public int blockOutlineWidth = 2;
	/** Cobweb outline gets its own toggle */
	public boolean cobwebOutlineEnabled = false;
	public int cobwebOutlineColor = 0xFFFFFFFF;
	public int cobwebOutlineWidth = 3;

	/** Glowing outline color */
	public boolean glowRecolor = false;
	public int glowColor = 0xFF9B5CFF;

	/** Hitbox line thickness */
	public int hitboxWidth = 2;

	/** Enchantment glint recolor */
	public boolean glintColorEnabled = false;
	public int glintColor = 0xFF9B5CFF;

	/** Color adjustments, 10 = neutral: saturation 0-20, contrast and brightness 5-15. */
	public int saturation = 10;
	public int contrast = 10;
	public int brightness = 10;

	/** Shield recolor */
	public boolean shieldColorEnabled = false;
	public int shieldColor = 0xFF9B5CFF;

	/** World sky preset (0 = off) and custom sky color */
	public int skyPreset = 0;
	public int skyColor = 0xFF2A1B4D;

	/** World time override */
	public boolean timeOverride = false;
	public int timeOfDay = 6000; //ticks, 6000 = noon, 18000 = midnight

	/** Weather override: 0 off, 1 clear, 2 rain, 3 thunder */
	public int weatherOverride = 0;

	/** Player tier tags. Opt in. */
	public boolean tiersEnabled = false;
	/** Tier list source, 0 or 1 */
	public int tierSource = 0;
	/** What a tagged name shows, "best" by default. */
	public String tierMode = "best";
	public boolean tiersInTab = true;
	public boolean tiersOnNametags = true;
	/** Totem pops announced in chat */
	public boolean totemPopChat = true;
	/** Styled in-game profile card */
	public boolean profileCard = true;

	/** Per-pack chosen model for a pack that holds several, packId → model name */
	public Map<String, String> packPicks = new HashMap<>();
	/** Favorited cosmetic-preview sub-models ("packId/model") */
	public List<String> packFavorites = new ArrayList<>();
	/** Named presets of these same model picks, preset name → packId → model */
	public Map<String, Map<String, String>> packPresets = new LinkedHashMap<>();

	/** Cross-user cosmetic sync */
	public boolean syncEnabled = true;
	/** See other players' cosmetics */
	public boolean showOthersCosmetics = true;
	/** Cosmetic sync host */
	public String syncUrl = "";

	/** Spotify HUD source mode, 0 = local, 1 = network. */
	public int spotifySource = 0;
	/** Spotify HUD: OAuth client id + the refresh token from the "Connect Spotify" grant. */
	public String spotifyClientId = "";
	public String spotifyRefreshToken = "";

	/** Show the Torlelin badge under other players' nametags */
	public boolean showBadges = true;

	/** Your friend list: Minecraft usernames (at most 100). */
	public List<String> friends = new ArrayList<>();
	/** Notify when a friend joins/leaves */
	public boolean friendToasts = true;
	/** Share your current server so friends see where you're playing */
	public boolean shareServer = false;
	/** Private DMs between Torlelin members */
	public boolean friendDms = true;
	/** Usernames you've silenced: DMs from them are dropped */
	public List<String> dmBlocked = new ArrayList<>();

	/** Discord Rich Presence. Opt-in. */
	public boolean discordRpc = false;
	/** Show the current server in the Rich Presence */
	public boolean discordShowServer = false;
	/** Your own Discord app id for the Rich Presence (numeric, may be empty) */
	public String discordAppId = "";
	/** Show album art on the Spotify HUD */
	public boolean musicArt = true;

	/** 1.8-style old animations */
	public boolean oldAnimations = false;
	/** Fire overlay height, 20-100 */
	public int fireHeight = 100;
	/** Offhand lowering, 0-60, 0 = vanilla */
	public int offhandLower = 0;
	/** Item physics */
	public boolean itemPhysics = false;

	/** Scoreboard, boss bar and title scale %, hide toggles and scoreboard numbers. */
	public int scoreboardScale = 100;
	public boolean scoreboardHide = false;
	public boolean scoreboardNumbers = true;
	public int bossbarScale = 100;
	public boolean bossbarHide = false;
	public int titleScale = 100;

	/** Active color theme: "" = the user accent, else a preset id. */
	public String theme = "";

	/** First-run welcome tour finished/skipped */
	public boolean welcomeDone = false;
	/** True once the post-update HUD tidy ran */
	public boolean hudTidied = false;

	/** Seasonal scenes */
	public boolean seasonalScenes = true;
	/** Preview a season (0 = your real season) */
	public int seasonPreview = 0;

	/** Fight summary toast */
	public boolean fightSummary = true;
	/** Check for new releases on launch */
	public boolean updateCheck = true;
	/** Last version whose changelog was shown */
	public String lastSeenVersion = "";

	/** The menu window's base size in pixels. */
	public int menuWidth = 430;
	public int menuHeight = 344;
	/** Interface scale % (60-150) */
	public int menuScale = 100;
	/** Menu click sound (UiSound.NAMES index) */
	public int clickSound = 1;
	public int clickVolume = 55;
	/** Title-screen music */
	public boolean titleMusic = true;
	/** Active title-music track (TitleMusic.TRACKS index) */
	public int musicTrack = 0;
	/** Title-music volume 0-100 */
	public int musicVolume = 40;

	/** Armor readout format */
	public int armorFormat = 0;
	/** Durability bar beside the readout */
	public boolean armorBar = true;
	/** Low-durability warning threshold (%) */
	public int armorWarn = 15;

	/** Blurred glass behind the HUD boxes */
	public boolean hudGlass = false;
	/** Glass blur passes (1-3) */
	public int glassBlur = 2;
	/** Extra dark wash over the blurred region, 0-60% */
	public int glassTint = 18;
	/** Soft edge on the glass */
	public boolean glassOutline = true;

	/** Show the tab-list ping in ms, not the bar icon */
	public boolean pingPrecise = false;
	/** Draw the tab-list Torlelin box */
	public boolean tabTorlelinBox = true;

	/** Hit particle effects on or off as a whole. */
	public boolean fxMeshes = true;
	/** Screen flash */
	public boolean fxScreenFlash = true;
	/** Scale every hit particle's size, 25-150% */
	public int fxIntensity = 100;

	/** Game preset keys */
	public boolean gamePresetKeys = false;
	/** Backup taken for the game preset */
	public String gameBackup = "";

	/** Profiler overlay */
	public boolean profilerOverlay = false;
	/** The motion blur's frame-to-frame smoothing, 0-10 */
	public int motionBlurSmooth = 5;

	/** Keyboard macros: each sends one line of text (or a slash command) on its own bind. */
	public List<Macro> macros = new ArrayList<>();
	public static class Macro {
		public String name = "Macro";
		public String text = "";
		public Macro() {}
		public Macro(String name, String text) { this.name = name; this.text = text; }
	}
	/** Macro slot count */
	public static final int MACRO_COUNT = 8;

	/** Menu click sounds */
	public boolean menuClicks = true;
	/** Window title bar text */
	public boolean titleBar = true;
	/** Menu backdrop (MenuBackgrounds.NAMES index) */
	public int menuBg = 0;
	/** Menu font scale % (80-130) and corner roundness (0-16) */
	public int uiFont = 100;
	public int uiRadius = 10;
	/** Panel + overlay opacity % (35-100) */
	public int uiOpacity = 94;
	/** Backdrop blur (0-10) */
	public int uiBlur = 0;
	/** Liquid glass look */
	public boolean liquidGlass = false;

	/** Skin library (at most 60 entries). */
	public List<SkinEntry> skins = new ArrayList<>();
	/** An uploaded player skin: display name + the PNG filename + slim flag */
	public static class SkinEntry {
		public String name = "Skin";
		public String file = "";
		public boolean slim = false;
		public SkinEntry() {}
		public SkinEntry(String name, String file, boolean slim) { this.name = name; this.file = file; this.slim = slim; }
	}

	/** Toast on new DMs */
	public boolean dmToasts = true;
	public boolean featuredServers = true;
	/** The first-launch featured-servers prompt was answered */
	public boolean featuredDone = false;
	/** Featured servers added so far */
	public List<String> featuredAdded = new ArrayList<>();
	/** Per-server profiles: normalized host → preset name. */
	public Map<String, String> serverProfiles = new HashMap<>();
	/** Keybind profile backup and its kind. */
	public String profileBackup = "";
	public String profileBackupKind = "";
	/** The one-time Modrinth skin import ran */
	public boolean modrinthSkinsImported = false;

	/** Hide your own name tag */
	public boolean hideOwnNametag = false;
	/** Hide everyone else's name tag from you */
	public boolean hideOtherNametags = false;
	/** Of the other players whose tags are hidden, keep showing your friends' */
	public boolean keepFriendNametags = true;

	public static ZConfig get() { return instance; }

	public static void load() {
		// This is decided before reading. A file that exists but fails to parse still counts as
		// not fresh, so it never gets the performance-mode default.
		boolean fresh = !Files.exists(FILE);
		try {
			if (!fresh) {
				try (Reader r = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
					ZConfig loaded = GSON.fromJson(r, ZConfig.class);
					// Gson returns null for an empty document. Throwing sends that case down the
					// same backup path as a parse error.
					if (loaded == null) throw new IllegalStateException("empty file");
					instance = loaded;
				}
			}
		} catch (Exception e) {
			//a corrupt/partial file must never throw out of client init (the game would crash on
			//launch), so fall back to the newest daily backup, and if none of those parse either,
			//keep the fresh defaults. Either way we stay alive and never wipe the main file.
			System.err.println("[Torlelin] Could not read config (" + e + "), trying the backups");
			// With no usable backup, instance keeps whatever it held before (the class-init
			// defaults on first load), and the broken file is neither copied nor touched.
			ZConfig restored = newestBackup();
			if (restored != null) {
				instance = restored;
				restoredFromBackup = true;
				//preserve the broken file for debugging
				try {
					// This only happens when a backup was restored. Each failure overwrites the
					// previous broken copy.
					Files.copy(FILE, FILE.resolveSibling("torlelin.broken.json"), StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception ignored) {}
            }
        }
        //first run only (no prior config): on a weak PC (4 cores or fewer, or under 3 GiB heap)
        //default to performance mode. Never touches an existing config.
        if (fresh && (Runtime.getRuntime().availableProcessors() <= 4 || Runtime.getRuntime().maxMemory() < 3L * 1024 * 1024 * 1024)) {
            // Example: 4 cores, or a max heap under 3,221,225,472 bytes (3 GiB), turns this on.
            // Both checks are made only when no file existed.
            instance.performanceMode = true;
        }
        instance.clamp();
	}

	/** The live config as a JSON object. */
	public static JsonObject toJson() {
		return GSON.toJsonTree(instance).getAsJsonObject();
	}

	/** Merge the given keys over the current config and persist, fields not in the object stay
	 *  untouched. Unknown keys are ignored by GSON. */
	public static void applyJson(JsonObject partial) {
		// Keys are replaced at the top level only. A partial "hud" or "packPresets" object
		// replaces that whole map instead of merging entry by entry.
		JsonObject cur = toJson();
		for (Map.Entry<String, JsonElement> e : partial.entrySet()) cur.add(e.getKey(), e.getValue());
		// The merged tree is parsed into a new object. If parsing throws, the exception leaves
		// this method and the live instance is not replaced. Clamping happens in save().
		ZConfig n = GSON.fromJson(cur, ZConfig.class);
		if (n == null) return;
		instance = n;
		save();
	}

	/** Set when the main file was unreadable at startup and the live config came from a daily
	 *  backup. */
	public static boolean restoredFromBackup = false;

	/** The daily-backup folder: config/torlelin/backups/. */
	public static Path backupDir() {
		return FILE.resolveSibling("torlelin").resolve("backups");
	}

	/** Atomically persist (temp file → rename), so a crash/kill mid-write can never leave the
	 *  main config truncated. On top of the live copy, one date-named backup per day is kept
	 *  (the newest 7), and a corrupted main file restores from the newest backup instead of
	 *  quietly becoming defaults (see load()). */
	public static void save() {
		try {
			// Clamping mutates the live instance too, not just the written copy.
			instance.clamp(); //never persist an out-of-range field
			Files.createDirectories(FILE.getParent());
			// The temp file sits beside the target so the rename stays on one file system. If an
			// atomic move is refused, a plain replacing move is used instead.
			Path tmp = FILE.resolveSibling("torlelin.json.tmp");
			try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
				GSON.toJson(instance, w);
			}
			try {
				Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException ex) {
				Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
			}
			// The backup runs after the move so it copies the file just written, never the temp
			// file.
			dailyBackup();
		} catch (Exception e) {
			//never crash the client over a failed save, a later save will retry
			System.err.println("[Torlelin] Could not save config: " + e);
		}
	}

	/** Day already backed up this JVM session. */
	private static String lastBackupDay = "";

	private static void dailyBackup() {
		String day = LocalDate.now().toString();
		// lastBackupDay lives only for this JVM. The first save of a day in each run still checks
		// for an existing file, so that day's backup holds the first save of the day and is not
		// overwritten later.
		if (day.equals(lastBackupDay)) return;
		try {
			Files.createDirectories(backupDir());
			Path b = backupDir().resolve("torlelin-" + day + ".json");
			if (!Files.exists(b)) Files.copy(FILE, b);
			// This is set only after the copy succeeds, so a failed copy is retried on the next
			// save.
			lastBackupDay = day;
			//keep the newest 7 date-named backups (ISO names sort by date)
			try (Stream<Path> s = Files.list(backupDir())) {
				// Only date-named files match, so export-*.json files are never pruned and never
				// used for restore.
				List<Path> old = s.filter(p -> p.getFileName().toString().matches("torlelin-\\d{4}-\\d{2}-\\d{2}\\.json"))
						.sorted().toList();
				// ISO names sort by date. Example: with 9 backups, the loop deletes the 2 oldest.
				// With 7 or fewer it does nothing.
				for (int i = 0; i < old.size() - 7; i++) Files.deleteIfExists(old.get(i));
			}
		} catch (Exception ignored) {
			//a failed backup must never block the save it rides on
		}
	}

	/** The newest backup that still parses, or null. */
	private static ZConfig newestBackup() {
		try (Stream<Path> s = Files.list(backupDir())) {
			List<Path> all = s.filter(p -> p.getFileName().toString().matches("torlelin-\\d{4}-\\d{2}-\\d{2}\\.json"))
					.sorted().toList();
			// This walks from newest to oldest and returns the first file that parses to a
			// non-null object.
			for (int i = all.size() - 1; i >= 0; i--) {
				try (Reader r = Files.newBufferedReader(all.get(i), StandardCharsets.UTF_8)) {
					ZConfig c = GSON.fromJson(r, ZConfig.class);
					if (c != null) return c;
				} catch (Exception ignored) {} //corrupt backup too, keep walking older
			}
		} catch (Exception ignored) {}
		return null;
	}

	/** Save now, then write the live config as a portable export (config/torlelin/backups/),
	 *  returns the file. */
	public static Path exportTo() throws Exception {
		save();
		Files.createDirectories(backupDir());
		String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
		Path p = backupDir().resolve("export-" + stamp + ".json");
		Files.copy(FILE, p);
		return p;
	}

	/** Replace the whole config from a Torlelin export/backup file. Anything it rejects leaves
	 *  the live config untouched, and the current config is exported first, so import is always
	 *  reversible. */
	public static void importFrom(Path p) throws Exception {
		// The size check is on bytes and runs before any parsing. Example: a 2,000,001-byte file
		// is rejected without being read.
		if (Files.size(p) > 2_000_000) throw new IllegalArgumentException("That file is too big for a Torlelin config");
		ZConfig n;
		try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
			n = GSON.fromJson(r, ZConfig.class);
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a Torlelin config file");
		}
		if (n == null) throw new IllegalArgumentException("Not a Torlelin config file");
		// The export runs before the swap, and it saves the current instance first. If it throws,
		// the live config stays untouched and the new one is discarded.
		exportTo();
		instance = n;
		instance.clamp();
		save();
	}

	/** The HUD position for an element id, created disabled at the top-left if unknown. */
	public HudPos hudPos(String id) { return hud.computeIfAbsent(id, k -> new HudPos(false, 0f, 0f)); }

	/** Reset only the on-screen HUD (positions, sizes, toggles). */
	public void resetHud() {
		// An empty map makes clamp() re-seed every built-in box from the legacy fields set just
		// below.
		hud = new LinkedHashMap<>();   // clamp() re-seeds the default boxes
		showFps = true;                // FPS display on
		showSpotify = false;
		fpsCorner = 1;
		spotifyCorner = 0;
		hudScale = 175;
		// With the values above, fps comes back enabled top-right, and spotify comes back disabled
		// at the top-left at y 0.08.
		clamp();                       // re-derive the HUD boxes from the reset toggles
	}

	/** Re-derive + clamp the live config after it was replaced wholesale. */
	public void revalidate() {
		clamp();
	}

	/** True when the HUD element should draw. */
	public boolean hudEnabled(String id) { HudPos p = hud.get(id); return p != null && p.enabled; }

	/** The disable-list for a pack (created on first use). */
	public List<String> disabledFor(String packId) { return packDisabled.computeIfAbsent(packId, k -> new ArrayList<>()); }

	/**
	 * Corner numbering as these two imply: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	 */
	private static float cornerX(int corner) { return (corner == 1 || corner == 3) ? 1f : 0f; }
	private static float cornerY(int corner) { return corner >= 2 ? 1f : 0f; }

	/** Clamp saved fields to sane ranges so a hand-edited/corrupt config can never produce an
	 *  invalid array index or a degenerate value. */
	private void clamp() {
		// Gson can set any field to null from a JSON null, so collections and strings are
		// re-created here before use.
		if (featuredAdded == null) featuredAdded = new ArrayList<>();
		if (serverProfiles == null) serverProfiles = new HashMap<>();
		if (profileBackup == null) profileBackup = "";
		if (profileBackupKind == null) profileBackupKind = "";
		// floorMod wraps values instead of pinning them. Example: crosshairStyle -1 becomes 4, and
		// a corner of 5 becomes 1.
		crosshairStyle = Math.floorMod(crosshairStyle, 5);
		crosshairLength = Math.max(1, Math.min(12, crosshairLength));
		crosshairThickness = Math.max(1, Math.min(4, crosshairThickness));
		crosshairGap = Math.max(0, Math.min(10, crosshairGap));
		motionBlur = Math.max(0, Math.min(10, motionBlur));
		spotifyCorner = Math.floorMod(spotifyCorner, 4);
		fpsCorner = Math.floorMod(fpsCorner, 4);
		hudScale = Math.max(50, Math.min(400, hudScale));
		spotifySource = Math.max(0, Math.min(1, spotifySource));
		animSpeed = Math.max(50, Math.min(400, animSpeed));
		// These wrap into the current effect array length, so a stored index stays in range even
		// if the arrays change size.
		maceEffect = Math.floorMod(maceEffect, CombatFx.MACE_EFFECTS.length);
		killEffect = Math.floorMod(killEffect, CombatFx.KILL_EFFECTS.length);
		//schema migrations (configVersion), run each once per user, ordered old→new
		if (configVersion < 1) {
			// Migrations run after hudScale is clamped and in ascending order, so one load can
			// apply several. A file without a configVersion key keeps the field default of 0, so
			// it runs every step. Example: an old 100 becomes 150 at step 1, then 175 at step 2. A
			// value the user deliberately set to 150 is also lifted to 175.
			if (hudScale <= 125) hudScale = 150; //bump the old lower defaults to 150
			configVersion = 1;
		}
		if (configVersion < 2) {
			if (hudScale <= 150) hudScale = 175; //…and again to 175
			configVersion = 2;
		}
		blockOutlineWidth = Math.max(1, Math.min(8, blockOutlineWidth));
		cobwebOutlineWidth = Math.max(1, Math.min(8, cobwebOutlineWidth));
		hitboxWidth = Math.max(1, Math.min(6, hitboxWidth));
		saturation = Math.max(0, Math.min(20, saturation));
		contrast = Math.max(5, Math.min(15, contrast));
		brightness = Math.max(5, Math.min(15, brightness));
		// Example: 30000 becomes 6000 and -1000 becomes 23000.
		timeOfDay = Math.floorMod(timeOfDay, 24000);
		weatherOverride = Math.max(0, Math.min(3, weatherOverride));
		tierSource = Math.max(0, Math.min(1, tierSource));
		if (tierMode == null) tierMode = "best";
		if (packPicks == null) packPicks = new HashMap<>();
		if (packFavorites == null) packFavorites = new ArrayList<>();
		if (packPresets == null) packPresets = new LinkedHashMap<>();
		if (syncUrl == null) syncUrl = "";
		// The alpha byte is forced to FF on these four colors only. Example: 0x009B5CFF becomes
		// 0xFF9B5CFF. The other color fields keep their stored alpha.
		accentColor |= 0xFF000000;
		crosshairColor |= 0xFF000000;
		hitboxColor |= 0xFF000000;
		haloColor |= 0xFF000000;
		if (spotifyClientId == null) spotifyClientId = "";
		if (spotifyRefreshToken == null) spotifyRefreshToken = "";
		// A null cape becomes "none", not the field default "torlelin".
		if (cape == null) cape = "none";
		//cosmetic ids must be real entries in the pool (a hand-edited or stale id renders nothing)
		wings = Cosmetics.valid(Cosmetics.WINGS, wings == null ? "none" : wings);
		aura = Cosmetics.valid(Cosmetics.AURAS, aura == null ? "none" : aura);
		hat = Cosmetics.valid(Cosmetics.HATS, hat == null ? "none" : hat);
		pet = Cosmetics.valid(Cosmetics.PETS, pet == null ? "none" : pet);
		if (emoteFavorites == null) emoteFavorites = new ArrayList<>();
		if (waypoints == null) waypoints = new ArrayList<>();
		waypoints.removeIf(w -> w == null);
		if (ggText == null || ggText.isBlank()) ggText = "gg";
		// This keeps the first 32 chars. A blank or null text falls back to "gg" first.
		if (ggText.length() > 32) ggText = ggText.substring(0, 32);
		//social: keep friend entries as plain Minecraft names (drop junk, cap the list)
		if (friends == null) friends = new ArrayList<>();
		// The first 100 valid names are kept in stored order. Entries such as "bad name" or a
		// 17-character name are dropped before the cap.
		friends.removeIf(n -> n == null || !n.matches("[A-Za-z0-9_]{1,16}"));
		if (friends.size() > 100) friends = new ArrayList<>(friends.subList(0, 100));
		//DM block list: same username shape, capped
		if (dmBlocked == null) dmBlocked = new ArrayList<>();
		dmBlocked.removeIf(n -> n == null || !n.matches("[A-Za-z0-9_]{1,16}"));
		if (dmBlocked.size() > 200) dmBlocked = new ArrayList<>(dmBlocked.subList(0, 200));
		//Discord app id is a numeric snowflake (or empty)
		if (discordAppId == null || !discordAppId.matches("\\d{0,22}")) discordAppId = "";
		fireHeight = Math.max(20, Math.min(100, fireHeight));
		offhandLower = Math.max(0, Math.min(60, offhandLower));
		scoreboardScale = Math.max(50, Math.min(200, scoreboardScale));
		bossbarScale = Math.max(50, Math.min(200, bossbarScale));
		titleScale = Math.max(30, Math.min(200, titleScale));
		//theme ids are up to 12 lowercase letters; anything else resets
		if (theme == null || !theme.matches("[a-z]{0,12}")) theme = "";
		// Only the live config re-applies the theme. load and importFrom assign instance before
		// clamp, and save clamps the live instance, so all of them reach this call.
		if (this == instance) Themes.apply(); //re-apply the theme for the live config
		if (lastSeenVersion == null) lastSeenVersion = "";
		seasonPreview = Math.max(0, Math.min(4, seasonPreview));
		menuWidth = Math.max(380, Math.min(900, menuWidth));
		menuHeight = Math.max(300, Math.min(640, menuHeight));
		menuScale = Math.max(60, Math.min(150, menuScale));
		clickSound = Math.max(0, Math.min(UiSound.NAMES.length - 1, clickSound));
		clickVolume = Math.max(0, Math.min(100, clickVolume));
		musicTrack = Math.max(0, Math.min(TitleMusic.TRACKS.length - 1, musicTrack));
		musicVolume = Math.max(0, Math.min(100, musicVolume));
		armorFormat = Math.max(0, Math.min(4, armorFormat));
		armorWarn = Math.max(0, Math.min(50, armorWarn));
		glassBlur = Math.max(1, Math.min(3, glassBlur));
		glassTint = Math.max(0, Math.min(60, glassTint));
		fxIntensity = Math.max(25, Math.min(150, fxIntensity));
		//lock in the wider default menu width once
		if (configVersion < 3) {
			// This floor runs after the 380..900 clamp above, so it can only raise the width. An
			// old 400 becomes 430, while 600 stays 600. After version 3 a narrower width the user
			// picks later is kept.
			if (menuWidth < 430) menuWidth = 430;
			configVersion = 3;
		}
		//DM default flipped on, set once
		if (configVersion < 4) {
			// This forces friendDms on once for every config below version 4, even if the user had
			// turned it off. Later choices persist because configVersion is then 4.
			friendDms = true;
			configVersion = 4;
		}
		motionBlurSmooth = Math.max(0, Math.min(10, motionBlurSmooth));
		//macros: always exactly MACRO_COUNT slots
		if (macros == null) macros = new ArrayList<>();
		// Nulls are dropped before padding, so the new slots are numbered after the surviving
		// ones. Example: 5 left adds "Macro 6" through "Macro 8". Extra slots are cut from the
		// end.
		macros.removeIf(m -> m == null);
		while (macros.size() < MACRO_COUNT) macros.add(new Macro("Macro " + (macros.size() + 1), ""));
		while (macros.size() > MACRO_COUNT) macros.remove(macros.size() - 1);
		for (Macro m : macros) {
			if (m.name == null || m.name.isBlank()) m.name = "Macro";
			if (m.name.length() > 24) m.name = m.name.substring(0, 24);
			if (m.text == null) m.text = "";
			if (m.text.length() > 256) m.text = m.text.substring(0, 256);
		}
		menuBg = Math.max(0, Math.min(MenuBackgrounds.NAMES.length - 1, menuBg));
		uiFont = Math.max(80, Math.min(130, uiFont));
		uiRadius = Math.max(0, Math.min(16, uiRadius));
		uiOpacity = Math.max(35, Math.min(100, uiOpacity));
		uiBlur = Math.max(0, Math.min(10, uiBlur));
		if (skins == null) skins = new ArrayList<>();
		// Entries whose file is not 1-64 of [A-Za-z0-9_-] plus a lowercase ".png" are dropped.
		// Example: "a/b.png" is dropped.
		skins.removeIf(s -> s == null || s.file == null || !s.file.matches("[A-Za-z0-9_\\-]{1,64}\\.png"));
		if (skins.size() > 60) skins = new ArrayList<>(skins.subList(0, 60));
		zoomLevel = Math.max(2, Math.min(10, zoomLevel));
		dynamicTarget = Math.max(30, Math.min(240, dynamicTarget));
		// hud can be null from a JSON null. It is iterated as empty here and only recreated below,
		// so this null check must stay before the seeding.
		for (HudPos p : hud == null ? List.<HudPos>of() : hud.values()) {
			if (p == null) continue;
			p.scale = Math.max(0.25f, Math.min(3f, p.scale));
			p.bgAlpha = Math.max(0, Math.min(100, p.bgAlpha));
			p.radius = Math.max(0, Math.min(10, p.radius));
			p.style = Math.max(0, Math.min(5, p.style));
		}
		if (packDisabled == null) packDisabled = new HashMap<>();
		if (fpsBackup == null) fpsBackup = new HashMap<>();
		// Zero or a negative value means unlimited. Anything else is pinned to 200..10000.
		// Example: 50 becomes 200 and 20000 becomes 10000.
		particleLimit = particleLimit <= 0 ? 0 : Math.max(200, Math.min(10000, particleLimit));
		fpsPreset = Math.max(0, Math.min(3, fpsPreset));
		// This must precede the containsKey seeding below.
		if (hud == null) hud = new LinkedHashMap<>();
		//seed the built-ins from the legacy per-element fields the first time
		if (!hud.containsKey("fps")) hud.put("fps", new HudPos(showFps, cornerX(fpsCorner), cornerY(fpsCorner)));
		// Spotify keeps cornerX but is pushed off the edge vertically: a top corner gives y 0.08
		// and a bottom corner gives y 0.92.
		if (!hud.containsKey("spotify")) hud.put("spotify", new HudPos(showSpotify, cornerX(spotifyCorner), cornerY(spotifyCorner) == 0 ? 0.08f : 0.92f));
		if (!hud.containsKey("ping")) hud.put("ping", new HudPos(true, 1f, 0.07f)); //default on, right edge
		if (!hud.containsKey("effects")) hud.put("effects", new HudPos(true, 1f, 0.22f)); //default on, right edge
        if (!hud.containsKey("keystrokes")) {
            HudPos k = new HudPos(false, 0f, 0.6f); //style 0 = classic, 1 = split 2-D
            k.scale = 0.8f;
            hud.put("keystrokes", k);
        }
        if (!hud.containsKey("speed")) hud.put("speed", new HudPos(false, 0f, 0.82f)); //left edge
        if (!hud.containsKey("coords")) hud.put("coords", new HudPos(false, 0f, 0.3f));
        if (!hud.containsKey("armor")) hud.put("armor", new HudPos(true, 1f, 1f));
        if (!hud.containsKey("combo")) hud.put("combo", new HudPos(false, 0.5f, 0.62f));
        if (!hud.containsKey("session")) hud.put("session", new HudPos(false, 0f, 0.45f));
        if (!hud.containsKey("server")) hud.put("server", new HudPos(false, 1f, 0.16f)); //right edge
        if (!hud.containsKey("totems")) hud.put("totems", new HudPos(false, 1f, 0.45f)); //right edge
        if (!hud.containsKey("clock")) hud.put("clock", new HudPos(false, 0.5f, 0f)); //top-center
        if (!hud.containsKey("pinggraph")) hud.put("pinggraph", new HudPos(false, 1f, 0.32f));
        //keep every stored anchor inside 0..1 so each element stays on screen
        for (HudPos p : hud.values()) {
            if (p == null) continue;
            // Example: a dragged x of 1.3 is stored as 1 and -0.2 as 0.
            p.x = Math.max(0, Math.min(1, p.x));
            p.y = Math.max(0, Math.min(1, p.y));
        }
    }
}
