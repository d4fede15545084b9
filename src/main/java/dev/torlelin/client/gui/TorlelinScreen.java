/*
 * Draws and runs a tabbed settings menu that scales around the window center, slides and fades in
 * on open, and fades out on close, then saves and returns to the parent screen. buildTab refills
 * the one shared widgets list, either from buildTabRaw for the active tab or from buildSearch,
 * which builds every tab offscreen and keeps matching labels as result buttons. Widgets sit in
 * unscrolled menu coordinates, so the render pass and every input handler first map the mouse
 * through ux/uy and add the rounded scroll before hit-testing. Controls read and write the shared
 * ZConfig through lambdas, and the config is saved on mouse release and on close.
 */
package dev.torlelin.client.gui;

import com.google.gson.JsonParser;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.audio.AudioEngine;
import dev.torlelin.client.audio.TitleMusic;
import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.compat.EssentialConfig;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.discord.DiscordRpc;
import dev.torlelin.client.emotes.EmoteWheelScreen;
import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.extras.FeaturedServers;
import dev.torlelin.client.extras.ServerProfiles;
import dev.torlelin.client.extras.Waypoints;
import dev.torlelin.client.fx.CombatFx;
import dev.torlelin.client.fx.FpsTweaks;
import dev.torlelin.client.fx.FrameStats;
import dev.torlelin.client.fx.MotionBlur;
import dev.torlelin.client.fx.ZProf;
import dev.torlelin.client.gui.ZWidgets.Box;
import dev.torlelin.client.gui.ZWidgets.Button;
import dev.torlelin.client.gui.ZWidgets.ColorPicker;
import dev.torlelin.client.gui.ZWidgets.Cycle;
import dev.torlelin.client.gui.ZWidgets.Label;
import dev.torlelin.client.gui.ZWidgets.Slider;
import dev.torlelin.client.gui.ZWidgets.Toggle;
import dev.torlelin.client.gui.ZWidgets.W;
import dev.torlelin.client.hud.Crosshair;
import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.HudModule;
import dev.torlelin.client.hud.HudModules;
import dev.torlelin.client.hud.PingTracker;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.packs.PackSplitter;
import dev.torlelin.client.presets.GameSettings;
import dev.torlelin.client.presets.Presets;
import dev.torlelin.client.render.R;
import dev.torlelin.client.render.SkyStyle;
import dev.torlelin.client.render.Themes;
import dev.torlelin.client.spotify.SpotifyClient;
import dev.torlelin.client.spotify.WindowsMedia;
import dev.torlelin.client.sync.ZSync;
import dev.torlelin.client.tiers.Tiers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

import net.minecraft.class_1074;
import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_642;
import net.minecraft.class_6599;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** The Torlelin settings menu: tabs, glowing accent, slide+fade animations. */
public class TorlelinScreen extends class_437 {

	/**
	 * Tab names are both the sidebar labels and the switch keys in buildTabRaw, and tabIndex looks
	 * them up by name. Renaming one means renaming its case label too, or that tab falls to the
	 * default branch and builds an empty page. The array length also sets TAB_H and the size of
	 * tabHover, and TAB_ICONS is indexed in parallel.
	 */
	private static final String[] TABS = {"HUD", "Crosshair", "Visuals", "PvP", "Editor", "World", "Effects",
			"Cosmetics", "Packs", "Players", "Friends", "Extras", "Music", "Performance", "Theme", "Style", "Keys",
			"Macros", "Game", "Sound", "Network", "Servers"};

	// Sidebar icons, one per tab (same order as TABS).
	private static final String[] TAB_ICONS = {
			"▣", // HUD
			"+", // Crosshair
			"✦", // Visuals
			"✪", // PvP
			"✎", // Editor
			"☀", // World
			"⚔", // Effects
			"♔", // Cosmetics
			"☰", // Packs
			"★", // Players
			"♥", // Friends
			"◆", // Extras
			"♫", // Music
			"⚡", // Performance
			"●", // Theme
			"◇", // Style
			"#", // Keys
			"»", // Macros
			"⚙", // Game
			"♪", // Sound
			"≋", // Network
			"✈" // Servers
	};

	/**
	 * Width in unscaled pixels of the tab column; content starts 12 pixels to its right, and
	 * clicks inside the column are tested against the tab rows, not the widgets.
	 */
	private static final int SIDEBAR = 100;
	// The menu is sized explicitly and resizable by dragging the bottom-right
	// corner; the "Menu size" slider scales everything around it.
	private int PW = 430;
	/**
	 * Menu height in unscaled pixels; py centers the panel with it, and viewBottom, the tab
	 * height, the version label, the toast and the resize grip are all placed from it.
	 */
	private int PH = 344;
	/**
	 * Row pitch of each tab. The hover box and the selection indicator use TAB_H - 2, so a 2-pixel
	 * gap stays between rows.
	 */
	private int TAB_H = 17; // shrinks on short menus so the version never overlaps the tabs
	/**
	 * Set when a left click lands on the bottom-right grip; while it is true, drags resize the
	 * menu instead of reaching widgets, and mouse release clears it.
	 */
	private boolean resizing;
	/**
	 * Mouse position in raw screen pixels at the start of a resize; the drag handler measures the
	 * distance moved from here.
	 */
	private double resizeX, resizeY;
	/**
	 * Menu size when the drag started, so each drag event computes the new size from the start
	 * point and rounding from earlier steps doesn't add up.
	 */
	private int resizeW, resizeH;

	/** Clamp the menu size from the config and shrink the tab height so every
	 *  tab fits. Called when the menu opens and while it is being resized. */
	private void applySize() {
		ZConfig c = ZConfig.get();
		// Width is clamped to 380..900 and height to 300..640, the same bounds the drag handler
		// uses when it writes menuWidth and menuHeight, so any stored value outside them is pulled
		// into range here.
		PW = Math.max(380, Math.min(900, c.menuWidth));
		PH = Math.max(300, Math.min(640, c.menuHeight));
		// 36 is the top of the tab list and 18 keeps the bottom row free for the version label.
		// Example: PH 344 gives (344 - 54) / 22 = 13. PH 640 gives 26, capped to 17. The smallest
		// menu, PH 300, gives 11.
		TAB_H = Math.min(17, (PH - 36 - 18) / TABS.length);
	}
	/**
	 * Static, so it outlives the screen: each new screen starts on it, and openOnTab, tab clicks
	 * and search result clicks all update it.
	 */
	private static int lastTab = 0;
	// remember which color the "Color" picker is editing
	private static int editTarget = 0;
	/** True if a glint color setting changed and the resources must be reloaded on close. */
	private boolean glintDirty = false;

	/**
	 * The screen shown again once the close animation has finished.
	 */
	private final class_437 parent;

	/** Tab index by name (0 if there is no such tab). */
	public static int tabIndex(String name) {
		// indexOf gives -1 for an unknown name and Math.max turns it into 0. The lookup is
		// case-sensitive, so "hud" also opens the first tab, while tabIndex("Macros") gives 17.
		return Math.max(0, Arrays.asList(TABS).indexOf(name));
	}

	/** Open the menu straight on a tab. */
	public static TorlelinScreen openOnTab(class_437 parent, int tab) {
		// Out-of-range indexes are clamped into 0..TABS.length - 1 instead of rejected. The new
		// screen picks its tab up from lastTab as it is created, which is why lastTab is written
		// first.
		lastTab = Math.max(0, Math.min(TABS.length - 1, tab));
		return new TorlelinScreen(parent);
	}

	/**
	 * Holds every control of the current view in draw order; the render loop staggers their
	 * slide-in by list index. buildSearch swaps this field for scratch lists while scanning tabs,
	 * so nothing should keep its own reference to the list across a rebuild.
	 */
	private List<W> widgets = new ArrayList<>();
	/** Search box in the top bar: type to find any setting across all tabs. */
	private final ZWidgets.TextField search = new ZWidgets.TextField(0, 0, 112, "Search settings...", 32, v -> searchChanged(), null);
	/**
	 * Label of a search result that was clicked; buildTab consumes it once, right after building
	 * the target tab, and then clears it.
	 */
	private String pendingFlash;
	/**
	 * Time the hovered widget last changed; tooltips wait 450 ms from here and then fade in over
	 * 150 ms.
	 */
	private long hoverSince;
	/**
	 * Widget under the mouse that has a tooltip, or null; compared each frame to restart the hover
	 * timer.
	 */
	private W hoverWidget;
	/**
	 * Per-tab hover amount from 0 to 1, eased every frame, so hover highlights fade in and out
	 * instead of snapping.
	 */
	private final float[] tabHover = new float[TABS.length];
	/**
	 * Index into TABS of the tab shown. Clicking a tab while searching sets it to -1 for a moment,
	 * and buildSearch walks it over every index.
	 */
	private int tab = lastTab;
	/**
	 * Open/close animation progress from 0 to 1. Input is ignored until it passes 0.9, and the
	 * screen switches to the parent once closing brings it to 0.02 or below.
	 */
	private float open = 0f;
	/**
	 * Set only by the close method; from then on the render pass drives open toward 0 and all
	 * input is ignored.
	 */
	private boolean closing = false;
	/**
	 * -1 means not placed yet; the first frame jumps the indicator straight to the selected tab
	 * instead of sliding it down from the top.
	 */
	private float indicatorY = -1f;
	/**
	 * Reset to 0 by every rebuild; handlers that rebuild in place set it to 1 afterwards to skip
	 * the slide-in, and searchChanged sets 0.6 for a short one.
	 */
	private float content = 0f; // content slide-in
	/**
	 * Timestamp of the previous frame, used to compute dt for all eased values.
	 */
	private long lastFrame = System.nanoTime();
	/** Small notice at the bottom of the menu. */
	private String toast;
	/**
	 * Wall-clock end time of the toast; showToast sets it 3500 ms ahead, and the render pass
	 * derives both fades from the time left.
	 */
	private long toastUntil;

	/**
	 * Only stores the parent; sizes and widgets are built later in method_25426, where px/py can
	 * read the window size.
	 */
	public TorlelinScreen(class_437 parent) {
		super(class_2561.method_43471("torlelin.title"));
		this.parent = parent;
	}

	private int px() {
		return (field_22789 - PW) / 2;
	}

	private int py() {
		return (field_22790 - PH) / 2;
	}

	/** Typing only starts a search after a short grace period from opening. */
	private final long openedAt = System.currentTimeMillis();
	/**
	 * Makes the what's-new check run at most once for each screen instance.
	 */
	private boolean popupChecked;

	@Override
	protected void method_25426() {
		// applySize must run before buildTab: every build method places widgets from px, py and
		// PW, which depend on the clamped size.
		applySize();
		buildTab();
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	/**
	 * Replaces any toast still showing instead of queuing it, so the newest message wins and gets
	 * the full 3500 ms.
	 */
	private void showToast(String s) {
		toast = s;
		toastUntil = System.currentTimeMillis() + 3500;
	}

	/** Vertical scroll of the tab content (the menu itself never moves). */
	private float scroll = 0f;
	/**
	 * Where scrolling is heading; scroll eases toward it each frame, and the wheel handler only
	 * ever moves this target.
	 */
	private float scrollTarget = 0f;
	/**
	 * Lowest bottom edge of any widget, recomputed by every buildTab; maxScroll is measured from
	 * it.
	 */
	private int contentBottom = 0;
	/**
	 * Tab and search text of the last build. The -2 start makes the first build count as a change
	 * and reset the scroll; -1 would not do, because tab itself is set to -1 when leaving a
	 * search.
	 */
	private int builtTab = -2;
	/**
	 * Compared with the search text on each build, so a new query scrolls back to the top.
	 */
	private String builtSearch = "";

	/** Content area (right of the tab list, below the title bar). */
	private int viewTop() {
		// 36 pixels below the panel top, the same y where the tab list starts, leaving the strip
		// above for the title and the search box.
		return py() + 36;
	}
	private int viewBottom() {
		// Leaves a 6-pixel margin above the panel's bottom edge.
		return py() + PH - 6;
	}
	private float maxScroll() {
		// Adds 8 pixels of bottom padding and never goes below 0. Example: contentBottom 460 with
		// py 68 and PH 344 gives viewBottom 406 and a maximum scroll of 460 - 406 + 8 = 62.
		return Math.max(0, contentBottom - viewBottom() + 8);
	}

	/** (Re)build the active tab's widgets. Widgets live in an unscrolled space;
	 *  they're drawn with a scroll offset and hit-tested in the same space. While
	 *  searching, the tab list is replaced by search results. */
	private void buildTab() {
		// Clearing first matters: every build method only appends to the list.
		widgets.clear();
		// Restarts the staggered slide-in for the new widgets; callers that rebuild in place
		// overwrite this right after the call.
		content = 0f;
		// A query of only spaces counts as no search, so the normal tab is built.
		if (!search.value.isBlank()) buildSearch();
		else buildTabRaw();
		// Content height: the rows (y coords) plus each widget's own height, so
		// tall widgets (pickers, previews) scroll fully into view.
		contentBottom = 0;
		// Widget y values are absolute coordinates that already include py, so this compares
		// directly with viewBottom.
		for (W wd : widgets) contentBottom = Math.max(contentBottom, wd.y + wd.h);
		// Scroll goes back to the top only when the tab or the query changed; a rebuild of the
		// same view, such as after removing a row, keeps its position.
		if (builtTab != tab || !builtSearch.equals(search.value)) {
			scrollTarget = 0f; scroll = 0f;
			builtTab = tab; builtSearch = search.value;
		}
		// Both values are clamped so a shorter rebuilt page can't stay scrolled past its new end.
		scrollTarget = Math.min(scrollTarget, maxScroll());
		scroll = Math.min(scroll, maxScroll());
		// A result was clicked: flash the target labels so you can see what matched.
		if (pendingFlash != null) {
			// Matching is on each widget's label, ignoring case, so every widget on the tab with
			// that exact label flashes.
			for (W wd : widgets) {
				String l = wd.label();
				if (l != null && l.equalsIgnoreCase(pendingFlash)) wd.flash = 1.6f;
			}
			// Cleared so later rebuilds of the same tab don't flash again.
			pendingFlash = null;
		}
	}

	/** The search text changed: rebuild the list, then slide the content in again. */
	private void searchChanged() {
		// buildTab sets content to 0; raising it to 0.6 afterwards makes each keystroke replay
		// only the last part of the slide-in.
		buildTab();
		content = 0.6f;
	}

	/** Search: build every tab's widgets offscreen and list the ones whose label
	 *  or tab name match. Clicking a result opens that tab and flashes the row. */
	private void buildSearch() {
		// Matching is a lower-case substring test on the trimmed text, so "  zoom" and "ZOOM" find
		// the same settings.
		String q = search.value.trim().toLowerCase();
		// Same origin and width as buildTabRaw uses, so the results take the place of the tab
		// content.
		int x = px() + SIDEBAR + 12, y = py() + 40, w = PW - SIDEBAR - 24;
		// The active tab and list are saved because the loop below rebinds both fields; the build
		// methods append to whichever list widgets points at.
		final int savedTab = tab;
		List<W> saved = widgets;
		List<String[]> hits = new ArrayList<>(); // [tabIndex, settingLabel]
		// Keys are "i|" for a tab-name hit and "i|label" for a setting, so a label is listed once
		// per tab even if several widgets share it, while the same label on two tabs gives two
		// results.
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < TABS.length; i++) {
			tab = i;
			widgets = new ArrayList<>();
			// A tab that throws while building is left out instead of stopping the search; any
			// widgets it added before the exception are still scanned.
			try { buildTabRaw(); } catch (Exception ignored) { /* some tabs need a world */ }
			// A tab whose name matches is listed ahead of its own setting hits; clicking it opens
			// the tab without flashing anything.
			boolean tabMatch = TABS[i].toLowerCase().contains(q);
			if (tabMatch && seen.add(i + "|")) hits.add(new String[]{String.valueOf(i), ""});
			for (W wd : widgets) {
				String l = wd.label();
				// Widgets with no label or a blank one, such as drawing boxes, never become
				// results.
				if (l != null && !l.isBlank() && l.toLowerCase().contains(q) && seen.add(i + "|" + l))
					hits.add(new String[]{String.valueOf(i), l});
			}
		}
		// Restored before the result widgets are made, so they go into the real list, which still
		// holds the old content and is cleared just below.
		tab = savedTab;
		widgets = saved;
		widgets.clear();
		int n = hits.size();
		// n is captured so the label can show the count: three hits read "3 results", one reads "1
		// result".
		widgets.add(new Label(x, y, w, () -> n == 0 ? "Nothing found for \""
				+ search.value.trim() + "\"" : n + " result" + (n == 1 ? "" : "s"), R.SUBTEXT, 0.75f));
		y += 12;
		// Results go in two columns with a 6-pixel gutter; with PW 430, w is 306 and each button
		// is 150 wide.
		int col = 0, bw = (w - 6) / 2;
		for (String[] h : hits) {
			// Stops once a row would start within 40 pixels of the panel bottom, so the result
			// list never scrolls; later hits are dropped, though the count label above still
			// includes them.
			if (y > py() + PH - 40) break; // no room for more results
			int ti = Integer.parseInt(h[0]);
			String setting = h[1];
			// Tab hits show the tab's icon and name; setting hits read like "Visuals › Hide my
			// nametag".
			final String text = setting.isEmpty() ? TAB_ICONS[ti] + " " + TABS[ti] + " tab"
					: TABS[ti] + " › " + setting;
			widgets.add(new Button(x + col * (bw + 6), y, bw,
					() -> ZHud.ellipsize(field_22793, text, bw - 8), false, () -> {
						// Clearing the query first makes buildTab take the normal tab path, and
						// because both the tab and the query changed, the new page opens scrolled
						// to the top.
						search.value = "";
						search.focused = false;
						tab = ti;
						lastTab = ti;
						// Only setting hits set a flash target; a tab hit just opens the tab.
						pendingFlash = setting.isEmpty() ? null : setting;
						buildTab();
					}));
			if (++col == 2) { col = 0; y += 21; }
		}
	}

	/** Builds the real widgets for the active tab (used by buildTab and search). */
	private void buildTabRaw() {
		// Fetched once; the lambdas below capture this reference and use it to read and write
		// settings for as long as the widgets exist.
		ZConfig c = ZConfig.get();
		// Shared layout: x is 12 pixels right of the sidebar, y is 4 below viewTop, and w leaves
		// 12-pixel margins on both sides. Example: px 212, py 68, PW 430 give x 324, y 108, w 306.
		int x = px() + SIDEBAR + 12, y = py() + 40, w = PW - SIDEBAR - 24;
		// Larger tabs have their own build method; the rest are inlined as cases below, and a name
		// with no case builds an empty page.
		switch (TABS[tab]) {
			case "PvP": buildPvp(x, y, w); break;
			case "Friends": buildFriends(x, y, w); break;
			case "Keys": buildKeys(x, y, w); break;
			case "HUD": buildHud(x, y, w); break;
			case "Editor": buildEditor(x, y, w); break;
			case "World": buildWorld(x, y, w); break;
			case "Players": buildPlayers(x, y, w); break;
			case "Extras": buildExtras(x, y, w); break;
			case "Game": buildGame(x, y, w); break;
			case "Sound": buildSound(x, y, w); break;
			case "Network": buildNetwork(x, y, w); break;
			case "Servers": buildServers(x, y, w); break;
			case "Style": buildStyle(x, y, w); break;
			case "Macros": buildMacros(x, y, w); break;
			case "Crosshair": {
				int lw = 150; // left: styling controls, right: live preview
				// Each row moves y by its height plus a gap: 20 after a toggle, 22 after a cycle,
				// 26 after a slider, the same steps most tabs use.
				widgets.add(new Toggle(x, y, lw, "Custom crosshair", () -> c.customCrosshair, v -> c.customCrosshair = v)); y += 20;
				widgets.add(new Cycle(x, y, lw, "Style", Crosshair.STYLES, () -> c.crosshairStyle, v -> c.crosshairStyle = v)); y += 22;
				widgets.add(new Slider(x, y, lw, "Length", 1, 12, () -> c.crosshairLength, v -> c.crosshairLength = v, String::valueOf)); y += 26;
				widgets.add(new Slider(x, y, lw, "Thickness", 1, 4, () -> c.crosshairThickness, v -> c.crosshairThickness = v, String::valueOf)); y += 26;
				widgets.add(new Slider(x, y, lw, "Gap", 0, 10, () -> c.crosshairGap, v -> c.crosshairGap = v, String::valueOf)); y += 26;
				widgets.add(new Toggle(x, y, lw, "Black outline", () -> c.crosshairOutline, v -> c.crosshairOutline = v)); y += 20;
				// y isn't advanced after the last left row, because the right column is placed
				// from py on its own.
				widgets.add(new Toggle(x, y, lw, "Use accent color", () -> c.crosshairUseAccent, v -> c.crosshairUseAccent = v));
				// Live preview over a little sky and ground.
				int rx = x + lw + 12, rw = w - lw - 12, ry = py() + 40;
				// The preview column takes the width left over: with w 306 it is 144 pixels wide
				// at x + 162. It draws every frame from the config, so any crosshair change shows
				// at once without a rebuild.
				widgets.add(new Box(rx, ry, rw, 64, (g, bx, by, bw, bh, a) -> {
					R.roundRectOutlined(g, bx, by, bw, bh, 6, R.fade(0xFF2C3A2C, a), R.fade(R.STROKE, a));
					// The upper half is a vertical gradient and the lower half a flat band, split
					// at bh / 2, which is also where the crosshair is centered.
					g.method_25296(bx + 1, by + 1, bx + bw - 1, by + bh / 2, R.fade(0xFF6FA8DC, a), R.fade(0xFF9CC7EE, a));
					g.method_25294(bx + 1, by + bh / 2, bx + bw - 1, by + bh - 1, R.fade(0xFF4E7D3A, a));
					// Only drawn while the custom crosshair is on; otherwise the box shows just
					// the scenery.
					if (c.customCrosshair) Crosshair.draw(g, bx + bw / 2, by + bh / 2);
					g.method_51433(field_22793, "Preview", bx + 4, by + 4, R.fade(0xFF0A0A0E, a), false);
				}));
				// The label text follows crosshairUseAccent on each draw.
				widgets.add(new Label(rx, ry + 70, rw, () -> c.crosshairUseAccent ? "Color: accent" : "Color", R.SUBTEXT, 0.75f));
				// Picking a color clears Use accent color, so the toggle and the label above
				// switch back to the picked color at once.
				widgets.add(new ColorPicker(rx, ry + 80, rw, 48, () -> c.crosshairColor,
						v -> { c.crosshairColor = v; c.crosshairUseAccent = false; }));
				break;
			}
			case "Visuals": {
				// The right column starts 14 pixels past the 150-wide left column.
				int lw = 150, rx = x + lw + 14, rw = w - lw - 14;
				widgets.add(new Label(x, y, lw, () -> "Motion blur", R.TEXT, 1f)); y += 14;
				// 0 is shown as Off; other values read as "n / 10".
				widgets.add(new Slider(x, y, lw, "Strength", 0, 10, () -> c.motionBlur, v -> c.motionBlur = v,
						v -> v == 0 ? "Off" : v + " / 10")); y += 24;
				widgets.add(new Slider(x, y, lw, "Smoothness", 0, 10, () -> c.motionBlurSmooth, v -> c.motionBlurSmooth = v,
						v -> v == 0 ? "Off" : v + " / 10")
						.tip("Smears the picture a little along fast camera turns, so the blur looks smooth instead of stepped, even at low FPS. "
								+ "0 = plain frame blending.")); y += 24;
				// Shown only when MotionBlur.otherBlurMod() is true. The two labels switch between
				// a warning and a note from the live strength value, so they change as the slider
				// moves.
				if (MotionBlur.otherBlurMod()) {
					widgets.add(new Label(x, y - 2, lw, () -> c.motionBlur > 0
							? "\u26a0 Natural Motion Blur is also on" : "Natural Motion Blur installed",
							0xFFFFC94D, 0.75f));
					widgets.add(new Label(x, y + 7, lw, () -> c.motionBlur > 0
							? "Two blurs stack: use one of them." : "Torlelin's blur is off: no stacking.",
							R.SUBTEXT, 0.75f));
					// The two labels sit at y - 2 and y + 7, inside this 20-pixel step.
					y += 20;
				}
				widgets.add(new Label(x, y, lw, () -> "Menus", R.TEXT, 1f)); y += 14;
				widgets.add(new Toggle(x, y, lw, "Black loading screen", () -> c.blackLoadingScreen, v -> c.blackLoadingScreen = v)); y += 20;
				widgets.add(new Toggle(x, y, lw, "Torlelin title + game menu", () -> c.customMenus, v -> c.customMenus = v)); y += 24;
				widgets.add(new Label(x, y, lw, () -> "Motion blur blends frames for a filmic look.", R.SUBTEXT, 0.75f)); y += 10;
				widgets.add(new Label(x, y, lw, () -> "Turn the menu toggle off for vanilla menus.", R.SUBTEXT, 0.75f)); y += 16;

				widgets.add(new Label(x, y, lw, () -> "Nametags", R.TEXT, 1f)); y += 14;
				widgets.add(new Toggle(x, y, lw, "Hide my nametag", () -> c.hideOwnNametag, v -> c.hideOwnNametag = v)
						.tip("Your own name above your head in third person (F5). Only on your screen.")); y += 20;
				widgets.add(new Toggle(x, y, lw, "Hide other nametags", () -> c.hideOtherNametags, v -> c.hideOtherNametags = v)
						.tip("Names above other players, only on your screen. The tab list and scoreboard stay. "
								+ "Set a key in Controls to toggle it.")); y += 20;
				widgets.add(new Toggle(x, y, lw, "Keep friends' nametags", () -> c.keepFriendNametags, v -> c.keepFriendNametags = v)
						.tip("Friends from your Torlelin friends list keep their name while other nametags are hidden.")); y += 20;

				// Right column: hitbox color.
				int ry = py() + 40;
				// The right column restarts at the top of the content area, whatever the left
				// column's height.
				widgets.add(new Label(rx, ry, rw, () -> "Hitbox color (F3 + B)", R.TEXT, 1f));
				widgets.add(new Toggle(rx, ry + 14, rw, "Custom color", () -> c.customHitbox, v -> c.customHitbox = v));
				widgets.add(new Toggle(rx, ry + 34, rw, "Use accent", () -> c.hitboxUseAccent, v -> c.hitboxUseAccent = v));
				widgets.add(new Box(rx, ry + 54, rw, 14, (g, bx, by, bw, bh, a) -> {
					// Read each frame; alpha is forced full with 0xFF000000 so a stored color with
					// low alpha still shows in the preview.
					int col = c.hitboxUseAccent ? R.accent() : c.hitboxColor; // draw in the chosen color
					R.outline(g, bx + 2, by + 1, 26, 12, R.fade(col | 0xFF000000, a));
					g.method_51433(field_22793, "preview", bx + 34, by + 3, R.fade(R.SUBTEXT, a), false);
				}));
				// Picking a color turns custom hitboxes on and accent off, so the pick takes
				// effect without touching either toggle.
				widgets.add(new ColorPicker(rx, ry + 72, rw, 50, () -> c.hitboxColor,
						v -> { c.hitboxColor = v; c.hitboxUseAccent = false; c.customHitbox = true; }));
				break;
			}
			case "Effects": {
				// Mace hit effect.
				widgets.add(new Label(x, y, w, () -> "Mace hit effect", R.TEXT, 1f)); y += 14;
				// The cycle shows CombatFx.MACE_EFFECTS names and stores the index.
				widgets.add(new Cycle(x, y, w, "Effect", CombatFx.MACE_EFFECTS, () -> c.maceEffect, v -> c.maceEffect = v)); y += 20;
				widgets.add(new Toggle(x, y, w, "Only on smash attacks (falling)", () -> c.maceOnlySmash, v -> c.maceOnlySmash = v)); y += 20;
				widgets.add(new Button(x, y, 110, () -> "Preview", false, () -> {
					// CombatFx.preview returns false when it can't play; the toast then asks to
					// join a world.
					if (!CombatFx.preview(false, this)) showToast("Join a world to preview effects");
				})); y += 30;
				// Kill effect.
				widgets.add(new Label(x, y, w, () -> "Kill effect (players only)", R.TEXT, 1f)); y += 14;
				widgets.add(new Cycle(x, y, w, "Effect", CombatFx.KILL_EFFECTS, () -> c.killEffect, v -> c.killEffect = v)); y += 20;
				widgets.add(new Button(x, y, 110, () -> "Preview", false, () -> {
					// Same preview call with true for the kill effect.
					if (!CombatFx.preview(true, this)) showToast("Join a world to preview effects");
				})); y += 26;
				widgets.add(new Label(x, y, w, () -> "Plays when a player you hit in the last 3 seconds dies.",
						R.SUBTEXT, 0.75f)); y += 10;
				widgets.add(new Label(x, y, w, () -> "Client-side only: just you see these, they never affect the game.",
						R.SUBTEXT, 0.75f)); y += 16;
				// Extras: glowing rings in the world and a colour flash at the edge of the screen.
				int eh = (w - 8) / 2;
				// Two toggles share one row; eh is half of w after an 8-pixel gap.
				widgets.add(new Toggle(x, y, eh, "3D shockwave rings", () -> c.fxMeshes, v -> c.fxMeshes = v)
						.tip("Glowing rings drawn in the world (not particles), flat on the ground around the hit. "
								+ "Cheap: a few dozen quads."));
				widgets.add(new Toggle(x + eh + 8, y, eh, "Light flash", () -> c.fxScreenFlash, v -> c.fxScreenFlash = v)
						.tip("A soft, short colored flash at the edges of the screen on kills and big smashes. Never covers "
								+ "the center, never shakes the camera.")); y += 22;
				// Ranges from 25 to 150 and is shown as a percent.
				widgets.add(new Slider(x, y, w, "Effect intensity", 25, 150, () -> c.fxIntensity, v -> c.fxIntensity = v,
						v -> v + "%"));
				break;
			}
			case "Cosmetics": {
				// 150-wide left column with the right column 14 pixels past it, the same split as
				// the Visuals tab.
				int lw = 150, rx = x + lw + 14, rw = w - lw - 14;
				// Left: cape picker with a small flat preview.
				widgets.add(new Label(x, y, lw, () -> "Cape", R.TEXT, 1f));
				// The cycle works with an index while the config stores a cape id: capeIndex maps
				// id to index for display, and CAPES[v] maps back on change, so CAPE_NAMES and
				// CAPES must stay in the same order.
				widgets.add(new Cycle(x, y + 14, lw, "Design", Cosmetics.CAPE_NAMES,
						() -> Cosmetics.capeIndex(c.cape), v -> c.cape = Cosmetics.CAPES[v]));
				// Cape preview: draw the actual cape texture (back view),
				// gently swaying, with a soft colored glow behind it.
				widgets.add(new Box(x, y + 36, lw, 98, (g, bx, by, bw, bh, a) -> {
					R.roundRectOutlined(g, bx, by, bw, bh, 6, R.fade(R.PANEL_2, a), R.fade(R.STROKE, a));
					// The id "none" shows centered text and returns before any texture is drawn.
					if ("none".equals(c.cape)) {
						g.method_51433(field_22793, "No cape", bx + (bw - field_22793.method_1727("No cape")) / 2, by + bh / 2 - 4, R.fade(R.SUBTEXT, a), false);
						return;
					}
					// The cape is drawn 45 by 72 pixels, centered in the box.
					int cw1 = 45, ch = 72;
					// A sine of time gives a sway of up to 1.5 pixels each way, rounded to whole
					// pixels when added to x.
					float sway = (float) Math.sin(R.time() * 1.5f) * 1.5f;
					int cx1 = bx + (bw - cw1) / 2 + Math.round(sway), cy1 = by + (bh - ch) / 2;
					// The glow sits behind the cape at half the menu alpha.
					R.glow(g, cx1, cy1, cw1, ch, 3, R.fade(R.accent(), a * 0.5f), 3);
					g.method_25293(class_10799.field_56883, Cosmetics.capeTexture(c.cape),
							cx1, cy1, 4, 4, cw1, ch, 40, 64, 256, 128, R.fade(0xFFFFFFFF, a));
				}));
				widgets.add(new Label(x, y + 140, lw, () -> "Shown on your player (F5 to see it).",
						R.SUBTEXT, 0.75f));
				// Right: halo + sync status.
				widgets.add(new Label(rx, y, rw, () -> "Halo", R.TEXT, 1f));
				widgets.add(new Toggle(rx, y + 14, rw, "Show halo", () -> c.halo, v -> c.halo = v));
				widgets.add(new Toggle(rx, y + 34, rw, "Use accent color", () -> c.haloUseAccent, v -> c.haloUseAccent = v));
				// Picking a halo color also turns the halo on and drops accent mode.
				widgets.add(new ColorPicker(rx, y + 56, rw, 56, () -> c.haloColor,
						v -> { c.haloColor = v; c.haloUseAccent = false; c.halo = true; }));
				// The sync status is read on each draw.
				widgets.add(new Label(rx, y + 140, rw, () -> "Sync: " + ZSync.statusLine(),
						R.SUBTEXT, 0.75f));
				// Wings / aura / hat / pet + the 3D wardrobe.
				widgets.add(new Label(x, y + 154, w, () -> "Wings, aura, hat and pet", R.TEXT, 1f));
				// Same index/id mapping as the cape: each NAMES array must line up with its id
				// array.
				widgets.add(new Cycle(x, y + 168, lw, "Wings", Cosmetics.WING_NAMES, () -> Cosmetics.index(Cosmetics.WINGS, c.wings), v -> c.wings = Cosmetics.WINGS[v]));
				widgets.add(new Cycle(x, y + 188, lw, "Aura", Cosmetics.AURA_NAMES, () -> Cosmetics.index(Cosmetics.AURAS, c.aura), v -> c.aura = Cosmetics.AURAS[v]));
				widgets.add(new Cycle(rx, y + 168, rw, "Hat", Cosmetics.HAT_NAMES, () -> Cosmetics.index(Cosmetics.HATS, c.hat), v -> c.hat = Cosmetics.HATS[v]));
				widgets.add(new Cycle(rx, y + 188, rw, "Pet", Cosmetics.PET_NAMES, () -> Cosmetics.index(Cosmetics.PETS, c.pet), v -> c.pet = Cosmetics.PETS[v]));
				widgets.add(new Button(x, y + 212, lw, () -> "✦ Wardrobe (3D)", true, () -> {
					// Saves before another screen takes over, as every button here that opens a
					// screen does.
					ZConfig.save();
					field_22787.method_1507(new WardrobeScreen(this));
				}).tip("Every cosmetic as a card with a live 3D preview of you wearing it."));
				widgets.add(new Button(rx, y + 212, rw, () -> "Emote wheel (G)", false, () -> {
					// While field_1724 is null, only the toast is shown and no screen opens.
					if (field_22787.field_1724 == null) showToast("Join a world to use emotes");
					else field_22787.method_1507(new EmoteWheelScreen(-1));
				}));
				widgets.add(new Toggle(x, y + 234, lw, "Aura in 1st person",
						() -> c.cosmeticParticlesFirstPerson, v -> c.cosmeticParticlesFirstPerson = v));
				// The counts are computed when the label is drawn.
				widgets.add(new Label(x, y + 254, w, () -> (Cosmetics.CAPES.length - 1) + " capes, " + Emotes.IDS.length
						+ " emotes. Press F5 to see yourself. Visual only, nobody gets an advantage.",
						R.SUBTEXT, 0.75f));
				break;
			}
			case "Packs": {
				widgets.add(new Label(x, y, w, () -> "Pack picker", R.TEXT, 1f));
				y += 14;
				widgets.add(new Label(x, y, w, () -> "Pick which pack gives each thing: totem from PigPack, sky from", R.SUBTEXT, 0.75f));
				y += 9;
				widgets.add(new Label(x, y, w, () -> "another pack... with the real textures shown. Presets included.", R.SUBTEXT, 0.75f));
				y += 14;
				// Three buttons share the row with 4-pixel gaps.
				int pb = (w - 8) / 3;
				widgets.add(new Button(x, y, pb, () -> "Pack picker", true, () -> field_22787.method_1507(new PackPickerScreen(this))));
				widgets.add(new Button(x + pb + 4, y, pb, () -> "Pack presets", false,
						() -> field_22787.method_1507(new PresetsScreen(this, Presets.Kind.PACKS))));
				widgets.add(new Button(x + (pb + 4) * 2, y, pb, () -> "Splitter", false,
						() -> field_22787.method_1507(new PackSplitterScreen(this))));
				y += 24;
				// One-line state: the picks themselves live in the Pack picker screen.
				widgets.add(new Label(x, y, w, () -> "Equipped: "
						+ (c.packPicks.isEmpty() ? "nothing (your normal pack order)"
								: c.packPicks.size() + " collections"),
						R.SUBTEXT, 0.75f));
				y += 14;
				widgets.add(new Label(x, y, w, () -> "Enabled packs", R.TEXT, 0.85f));
				y += 12;
				// Copied into a new list before it is walked.
				List<class_3288> selected = new ArrayList<>(field_22787.method_1520().method_14444());
				int shown = 0;
				// Walked from the end, so the first rows are the last packs in the list; at most 6
				// rows are added, and skipped packs don't count toward them.
				for (int i = selected.size() - 1; i >= 0 && shown < 6; i--) { // top = highest priority
					class_3288 p = selected.get(i);
					if (p.method_14464()) continue; // required packs are skipped
					shown++;
					// off is how many parts the config disables for this pack. With no parts off
					// the row reads "whole pack"; otherwise used / total, e.g. 10 categories with
					// 3 off read "7 / 10 parts".
					int off = c.disabledFor(p.method_14463()).size();
					String name = p.method_14457().getString();
					int used = PackSplitter.CATEGORIES.length - off;
					widgets.add(new Box(x, y, w, 14, (g, bx, by, bw, bh, a) -> {
						// The dot is green for a whole pack and accent-colored for a split one.
						R.roundRect(g, bx, by + 2, 8, 8, 4, R.fade(off == 0 ? 0xFF5CFF8F : R.accent(), a));
						g.method_51433(field_22793, ZHud.ellipsize(field_22793, name, bw - 110), bx + 13, by + 2, R.fade(R.TEXT, a), false);
						String s = off == 0 ? "whole pack" : used + " / "
								+ PackSplitter.CATEGORIES.length + " parts";
						g.method_51433(field_22793, s, bx + bw - field_22793.method_1727(s), by + 2,
								R.fade(R.SUBTEXT, a), false);
					}));
					y += 15;
				}
				// shown counts rows actually added, so this also appears when every enabled pack
				// was skipped.
				if (shown == 0) widgets.add(new Label(x, y, w, () -> "No resource packs enabled yet.", R.SUBTEXT, 0.75f));
				break;
			}
			case "Music": buildSpotify(x, y, w); break;
			case "Performance": {
				// One-click FPS presets; Restore puts your old settings back.
				widgets.add(new Label(x, y, w, () -> "FPS boost   " + field_22787.method_47599()
						+ " FPS now", R.TEXT, 1f));
				y += 14;
				int bw4 = (w - 12) / 4;
				// The active preset gets a "> " prefix. Labels are recomputed on draw, so the
				// marker moves as soon as FpsTweaks.apply changes fpsPreset, and the string it
				// returns becomes the toast.
				widgets.add(new Button(x, y, bw4, () -> (c.fpsPreset == 1 ? "> " : "") + "Balanced", false,
						() -> showToast(FpsTweaks.apply(1))));
				widgets.add(new Button(x + bw4 + 4, y, bw4, () -> (c.fpsPreset == 2 ? "> " : "") + "Max FPS", false,
						() -> showToast(FpsTweaks.apply(2))));
				widgets.add(new Button(x + (bw4 + 4) * 2, y, bw4, () -> (c.fpsPreset == 3 ? "> " : "") + "FPS Max", true,
						() -> showToast(FpsTweaks.apply(3))));
				widgets.add(new Button(x + (bw4 + 4) * 3, y, bw4, () -> "Restore", false,
						() -> showToast(FpsTweaks.restore())));
				y += 22;
				// PRESET_NAMES is indexed with fpsPreset directly; the note appears only while
				// fpsBackup holds something.
				java.util.function.Supplier<String> status = () -> "Active: "
						+ FpsTweaks.PRESET_NAMES[c.fpsPreset]
						+ (c.fpsBackup.isEmpty() ? "" : "   (your old settings are saved)");
				widgets.add(new Label(x, y, w, status, R.SUBTEXT, 0.75f));
				y += 11;
				int half = (w - 8) / 2;
				widgets.add(new Toggle(x, y + 1, half, "Performance mode", () -> c.performanceMode,
						v -> c.performanceMode = v));
				// The slider counts in steps of 500 particles: position 4 stores 2000 and 0 reads
				// off. Reading divides by 500, so a stored 1700 shows as 3.
				widgets.add(new Slider(x + half + 8, y, half, "Particle limit", 0, 20,
						() -> c.particleLimit / 500, v -> c.particleLimit = v * 500,
						v -> v == 0 ? "off" : String.valueOf(v * 500)));
				y += 22;
				widgets.add(new Toggle(x, y + 1, half, "Dynamic FPS", () -> c.dynamicFps,
						v -> c.dynamicFps = v));
				widgets.add(new Slider(x + half + 8, y, half, "Target FPS", 30, 240,
						() -> c.dynamicTarget, v -> c.dynamicTarget = v, String::valueOf));
				y += 22;
				// Live frame-time panel.
				widgets.add(new Box(x, y, w, 46, (g, bx, by, bw, bh, a) -> {
					// record runs inside the draw callback, so samples are only taken while this
					// box is on screen.
					FrameStats.record();
					FrameStats.draw(g, field_22793, bx, by, bw, bh);
				}));
				y += 48;
				widgets.add(new Toggle(x, y, half, "Frame graph on HUD", () -> c.frameGraph,
						v -> c.frameGraph = v));
				// Raised 9 pixels so the reading sits just above the profiler toggle.
				widgets.add(new Label(x + half + 8, y - 9, half,
						() -> String.format(Locale.ROOT, "Torlelin now: %.2f ms/frame",
								ZProf.totalMs()), R.SUBTEXT, 0.75f));
				widgets.add(new Toggle(x + half + 8, y, half, "Torlelin profiler",
						() -> c.profilerOverlay, v -> c.profilerOverlay = v)
						.tip("Shows how many milliseconds each Torlelin feature takes per frame "
								+ "(left side of the screen in game). Use it to see whether Torlelin "
								+ "costs you FPS, and which part."));
				y += 20;
				// Recommended FPS mods and whether they're installed (status only).
				widgets.add(new Label(x, y, w, () -> "FPS mods", R.TEXT, 0.85f));
				y += 11;
				int col = 0;
				// Two columns; y moves down after every second entry, and nothing in this tab is
				// placed after the loop.
				for (FpsTweaks.ModCheck m : FpsTweaks.RECOMMENDED) {
					boolean ok = FpsTweaks.installed(m.id());
					int mx = x + col * (half + 8);
					widgets.add(new Box(mx, y, half, 11, (g, bx, by, bw, bh, a) -> {
						R.roundRect(g, bx, by + 1, 7, 7, 3, R.fade(ok ? 0xFF5CFF8F : 0xFF3A3A46, a));
						// The label is drawn at 75% by scaling around the translated origin; push
						// and pop keep the scale from reaching later drawing.
						g.method_51448().pushMatrix();
						g.method_51448().translate(bx + 11, by + 1.5f);
						g.method_51448().scale(0.75f, 0.75f);
						g.method_51433(field_22793, m.name() + (ok ? "  installed" : "  not installed"),
								0, 0, R.fade(ok ? R.TEXT : R.SUBTEXT, a), false);
						g.method_51448().popMatrix();
					}));
					if (++col == 2) { col = 0; y += 11; }
				}
				break;
			}
			case "Theme": {
				widgets.add(new Label(x, y, w, () -> "Themes", R.TEXT, 1f));
				y += 13;
				// Six swatches per row. With w 306 each card is (306 - 20) / 6 = 47 pixels wide
				// and 21 high, on a 23-pixel row pitch.
				int cols = 6, cw = (w - (cols - 1) * 4) / cols, chh = 21, rowH = 23;
				for (int i = 0; i < Themes.ALL.length; i++) {
					Themes.Theme t = Themes.ALL[i];
					// Index i fills left to right and then down: theme 7 sits in column 1 of row
					// 1.
					int cx = x + (i % cols) * (cw + 4), cy = y + (i / cols) * rowH;
					ZWidgets.Box card = new ZWidgets.Box(cx, cy, cw, chh, (g, bx, by, bw, bh, a) -> {
						// A card counts as selected only when the theme id matches, the stored
						// accent with alpha forced equals the theme's accent, and rainbow is off,
						// so any custom accent unmarks every card.
						boolean sel = c.theme.equals(t.id()) && (c.accentColor | 0xFF000000) == t.accent() && !c.rainbowAccent;
						if (sel) R.glow(g, bx, by, bw, bh, 5, R.fade(t.accent(), a * 0.7f), 3);
						if (Themes.isGlass(t.id())) {
							// Glass themes: a tinted see-through gradient, a light edge
							// and a bright rim line up top.
							g.method_25296(bx, by, bx + bw, by + bh, R.fade(R.withAlpha(t.accent(), 80), a),
									R.fade(0x30FFFFFF, a));
							R.roundRectOutlined(g, bx, by, bw, bh, 5, R.fade(t.panel(), a),
									R.fade(sel ? t.accent() : 0x90FFFFFF, a));
							g.method_25294(bx + 4, by + 1, bx + bw - 4, by + 2, R.fade(0xC0FFFFFF, a));
						} else {
							R.roundRectOutlined(g, bx, by, bw, bh, 5, R.fade(t.panel(), a),
									R.fade(sel ? t.accent() : t.stroke(), a));
						}
						R.roundRect(g, bx + 3, by + 3, bw - 6, 7, 3, R.fade(t.panel2(), a));
						R.roundRect(g, bx + 5, by + 5, 12, 3, 1, R.fade(t.accent(), a));
						R.roundRect(g, bx + bw - 11, by + 4, 5, 5, 2, R.fade(t.accent(), a));
						g.method_51448().pushMatrix();
						g.method_51448().translate(bx + 4, by + 12f);
						g.method_51448().scale(0.8f, 0.8f);
						// The name is drawn at 80%, so the available width is divided by 0.8 to
						// get it in unscaled text pixels.
						g.method_51433(field_22793, ZHud.ellipsize(field_22793, t.name(), Math.round((bw - 6) / 0.8f)),
								0, 0, R.fade(t.text(), a), false);
						g.method_51448().popMatrix();
					});
					card.tip("Click to use the " + t.name() + " theme (menu colors + accent).");
					// The card reads the config every frame, so the selection glow moves to it
					// without a rebuild.
					card.onClick(() -> { Themes.choose(t); showToast(t.name() + " theme"); });
					widgets.add(card);
				}
				// Share button in the free cell beside the last swatch.
				int themeN = Themes.ALL.length, shareCol = themeN % cols, shareRow = themeN / cols;
				// The Share button goes in the first free cell after the last swatch: 10 themes
				// put it at column 4 of row 1, 12 themes at column 0 of a new row 2.
				int gy0 = y;
				// (themeN + cols) / cols counts the swatch rows plus the Share cell when it opens
				// a new row: 10 themes give 2 rows, 12 give 3.
				y += (themeN + cols) / cols * rowH + 2;
				widgets.add(new Button(x + shareCol * (cw + 4), gy0 + shareRow * rowH + 3, cw, () -> "Share",
						false, () -> {
							// Save + copy: the theme lands in Presets (Presets > Theme) so
							// there's a place to come back to it, not just a clipboard code.
							Presets.Preset p = Presets.saveCurrent(field_22787.method_1548().method_1676()
									+ "'s theme", Presets.Kind.THEME);
							// The share code is made from the preset just saved, so the copied
							// code and the stored preset match.
							field_22787.field_1774.method_1455(Presets.toCode(p));
							showToast("Theme saved to presets and its code copied");
						}).tip("Saves your theme as a preset (Presets > Theme) and copies a ZEPH- code "
								+ "friends can import."));
				widgets.add(new Label(x, y, w, () -> "Accent color", R.TEXT, 1f)); y += 13;
				widgets.add(new ColorPicker(x, y, 140, 80, () -> c.accentColor,
						v -> { c.accentColor = v; c.rainbowAccent = false; }));
				int rx = x + 154, rw = w - 154;
				widgets.add(new Toggle(rx, y, rw, "Rainbow", () -> c.rainbowAccent, v -> c.rainbowAccent = v));
				// fit() reads menuScale every frame, so dragging this slider rescales the menu
				// live.
				widgets.add(new Slider(rx, y + 88, rw, "Menu size", 60, 150, () -> c.menuScale, v -> c.menuScale = v, v -> v + "%")
						.tip("Scales the whole Torlelin menu. Drag the bottom-right corner of the menu to change its width and height."));
				widgets.add(new Box(rx, y + 24, rw, 60, (g, bx, by, bw, bh, a) -> {
					int acc = R.accent();
					R.glow(g, bx, by, bw, bh, 6, R.fade(acc, a * 0.7f), 4);
					R.roundRect(g, bx, by, bw, bh, 6, R.fade(R.PANEL_2, a));
					g.method_51433(field_22793, "Preview", bx + 6, by + 6, R.fade(R.TEXT, a), false);
					R.roundRect(g, bx + 6, by + 20, bw - 12, 4, 2, R.fade(0xFF2A2A35, a));
					// The sample bar's fill breathes between 15% and 85% with a sine of time.
					float fill = 0.5f + 0.35f * (float) Math.sin(R.time() * 1.2f);
					R.roundRect(g, bx + 6, by + 20, Math.round((bw - 12) * fill), 4, 2, R.fade(acc, a));
					R.roundRect(g, bx + 6, by + 32, 40, 14, 4, R.fade(acc, a));
					// Shows the accent as six hex digits after masking off its alpha.
					g.method_51433(field_22793, String.format("#%06X", acc & 0xFFFFFF), bx + 52, by + 35,
							R.fade(R.SUBTEXT, a), false);
				}));
				// Skips past the picker and the right column's preview and slider.
				y += 112;
				widgets.add(new Label(x, y, w,
						() -> "Animations, menu background, glass and sizes: Style tab", R.SUBTEXT, 0.75f));
				break;
			}
			default: break;
		}
	}

	/** HUD tab: module toggles in 3 columns, quick actions, armor and glass options. */
	private void buildHud(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		widgets.add(new Label(x, y, w, () -> "HUD modules", R.TEXT, 1f)); y += 14;
		widgets.add(new Slider(x, y, w, "HUD size", 50, 400, () -> c.hudScale, v -> c.hudScale = v, v -> v + "%")); y += 26;
		// Three columns with 8-pixel gaps; with w 306 each is 96 wide.
		int colW = (w - 16) / 3;
		for (int i = 0; i < HudModules.ALL.size(); i++) {
			HudModule m = HudModules.ALL.get(i);
			// Module i lands in column i % 3 and row i / 3, 18 pixels per row.
			int cx = x + (i % 3) * (colW + 8), cy = y + (i / 3) * 18;
			// hudPos(m.id) is looked up on every read and write, not cached in the toggle.
			widgets.add(new Toggle(cx, cy, colW, shortName(m), () -> c.hudPos(m.id).enabled, v -> c.hudPos(m.id).enabled = v));
		}
		// Rounds the row count up: 7 modules give (7 + 2) / 3 = 3 rows, so 54 pixels plus 4.
		y += ((HudModules.ALL.size() + 2) / 3) * 18 + 4;
		// Two HUD actions side by side: totem pops in chat + tidy overlapping modules.
		widgets.add(new Toggle(x, y, (w - 8) / 2, "Totem pops in chat", () -> c.totemPopChat, v -> c.totemPopChat = v));
		widgets.add(new Button(x + (w - 8) / 2 + 8, y - 1, (w - 8) / 2, () -> "Tidy overlaps", false, () -> {
			// tidy receives two sizes read from method_22683() and returns how many modules it
			// moved; the toast is worded from that count.
			int n = ZHud.tidy(field_22787.method_22683().method_4486(),
					field_22787.method_22683().method_4502());
			showToast(n == 0 ? "Nothing overlaps" : "Moved " + n + " module" + (n == 1 ? "" : "s") + " so nothing overlaps");
		}).tip("Moves HUD modules that sit on top of each other apart (lowers HUD size a little if they can't all fit).")); y += 20;
		int bw2 = (w - 8) / 3;
		// Saves before the editor opens, as the other screen-opening buttons here do.
		widgets.add(new Button(x, y, bw2, () -> "Edit layout", true,
				() -> { ZConfig.save(); field_22787.method_1507(new HudEditorScreen(this)); }));
		widgets.add(new Button(x + bw2 + 4, y, bw2, () -> "Presets", false,
				() -> { ZConfig.save(); field_22787.method_1507(new PresetsScreen(this, Presets.Kind.HUD)); }));
		// One-click escape hatch: undo any layout that drifted or broke.
		widgets.add(new Button(x + (bw2 + 4) * 2, y, bw2, () -> "Reset HUD", false,
				() -> { c.resetHud(); ZConfig.save(); showToast("HUD back to the default layout"); }));
		y += 24;
		widgets.add(new Label(x, y, w, () -> "Edit layout: drag, shift-click several, size/colors/corners per module, Ctrl+Z.", R.SUBTEXT, 0.75f)); y += 13;
		// Half width after an 8-pixel gap, shared by the two rows below.
		int h2 = (w - 8) / 2;
		widgets.add(new Cycle(x, y, h2, "Armor", HudModules.ARMOR_FORMATS,
				() -> c.armorFormat, v -> c.armorFormat = v)
				.tip("How the Armor HUD shows durability: remaining points (362), remaining/max (362/407), percent, both, or just the bar."));
		// Placed 2 pixels above the cycle beside it; 0 is shown as Off, other values as "< n%".
		widgets.add(new Slider(x + h2 + 8, y - 2, h2, "Low warning", 0, 50, () -> c.armorWarn, v -> c.armorWarn = v,
				v -> v == 0 ? "Off" : "< " + v + "%")); y += 22;
		// Clear HUD: frosted-glass panels behind every module.
		widgets.add(new Toggle(x, y, h2, "Clear HUD (glass)", () -> c.hudGlass, v -> c.hudGlass = v)
				.tip("Light frosted-glass HUD panels: a see-through white frost with a soft sheen and a "
						+ "thin bright edge. Made of plain see-through layers (no blur shader), so it "
						+ "costs about the same FPS as the normal background. Uses each module's "
						+ "background opacity."));
		// The range 1..3 indexes this array directly, so its first slot is a blank string.
		widgets.add(new Slider(x + h2 + 8, y - 2, h2, "Frost", 1, 3, () -> c.glassBlur, v -> c.glassBlur = v,
				v -> (new String[]{"", "Light", "Medium", "Strong"})[v]));
	}

	/** Extras tab: zoom, chat, waypoints, misc toggles. Two columns. */
	private void buildExtras(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		// Two equal columns with a 14-pixel gap; y0 keeps the top so the right column can start
		// there again.
		int lw = (w - 14) / 2, rx = x + lw + 14, y0 = y;
		// LEFT column: zoom + chat.
		widgets.add(new Label(x, y, lw, () -> "Zoom (hold C)", R.TEXT, 1f)); y += 12;
		widgets.add(new Toggle(x, y, lw, "Zoom key", () -> c.zoomEnabled, v -> c.zoomEnabled = v)); y += 18;
		widgets.add(new Slider(x, y, lw, "Zoom", 2, 10, () -> c.zoomLevel, v -> c.zoomLevel = v, v -> v + "x")); y += 24;
		widgets.add(new Toggle(x, y, lw, "Scroll to zoom", () -> c.zoomScroll, v -> c.zoomScroll = v)); y += 18;
		widgets.add(new Toggle(x, y, lw, "Smooth zoom", () -> c.zoomSmooth, v -> c.zoomSmooth = v)); y += 18;
		widgets.add(new Toggle(x, y, lw, "Cinematic camera", () -> c.zoomCinematic, v -> c.zoomCinematic = v)); y += 22;
		widgets.add(new Label(x, y, lw, () -> "Chat", R.TEXT, 1f)); y += 12;
		widgets.add(new Toggle(x, y, lw, "Timestamps", () -> c.chatTimestamps, v -> c.chatTimestamps = v)); y += 18;
		widgets.add(new Toggle(x, y, lw, "Stack repeats (x3)", () -> c.chatStack, v -> c.chatStack = v)); y += 18;
		widgets.add(new Toggle(x, y, lw, "Ctrl+click to copy", () -> c.chatCopy, v -> c.chatCopy = v));
		// The right column starts back at the top.
		y = y0;
		// RIGHT column: waypoints + misc (with inline waypoint rows).
		widgets.add(new Label(rx, y, lw, () -> "Waypoints (B adds one)", R.TEXT, 1f)); y += 12;
		widgets.add(new Toggle(rx, y, lw, "Show waypoints", () -> c.waypointsEnabled, v -> c.waypointsEnabled = v)); y += 18;
		widgets.add(new Toggle(rx, y, lw, "Show distance", () -> c.waypointBeams, v -> c.waypointBeams = v)); y += 19;
		// Read once at build time, so waypoints added in game show up only after the tab is
		// rebuilt.
		List<ZConfig.Waypoint> here = Waypoints.here();
		// One message when field_1687 is null, another when it isn't.
		if (here.isEmpty()) { widgets.add(new Label(rx, y + 2, lw, () -> field_22787.field_1687 == null ? "Join a world to see its waypoints." : "None here yet: press B in game.", R.SUBTEXT, 0.75f)); y += 14; }
		// Only the first four are listed, each with a visibility toggle and a remove button; the
		// rest are counted below.
		for (int i = 0; i < Math.min(4, here.size()); i++) {
			ZConfig.Waypoint wp = here.get(i);
			widgets.add(new Toggle(rx, y, lw - 22, wp.name + "  " + wp.x + " " + wp.z, () -> wp.visible, v -> wp.visible = v));
			// Removing edits the config list, saves it and rebuilds, which reads here() again; the
			// scroll stays because the tab didn't change.
			widgets.add(new Button(rx + lw - 18, y, 18, () -> "x", false, () -> { c.waypoints.remove(wp); ZConfig.save(); buildTab(); }));
			y += 18;
		}
		if (here.size() > 4) { widgets.add(new Label(rx, y, lw, () -> "+" + (here.size() - 4) + " more", R.SUBTEXT, 0.75f)); y += 10; }
		y += 4;
		widgets.add(new Label(rx, y, lw, () -> "More", R.TEXT, 1f)); y += 12;
		widgets.add(new Toggle(rx, y, lw, "Inventory search", () -> c.invSearch, v -> c.invSearch = v)); y += 18;
		widgets.add(new Toggle(rx, y, lw, "GG hotkey (manual)", () -> c.ggEnabled, v -> c.ggEnabled = v)); y += 20;
		widgets.add(new Button(rx, y, lw, () -> "Screenshots", true,
				() -> field_22787.method_1507(new ScreenshotsScreen(this)))); y += 22;
		widgets.add(new Label(rx, y, lw, () -> "Set the GG key in Options > Controls.", R.SUBTEXT, 0.75f));
	}

	/** Editor tab: per-effect color + strength tuning, with a shared live color
	 *  picker. Pick an effect from the cycle, adjust its color and strength. */
	private static final String[] EDIT_TARGETS = {
			"Hit flash", "Block outline", "Cobweb outline", "Player glow", "Hitbox", "Enchant glint", "Shield"
	};

	/**
	 * Gives the color the shared picker shows for editTarget. The hit color is returned with alpha
	 * forced full because its own alpha holds the opacity; any index past 5 falls to the shield
	 * color.
	 */
	private int editColor(ZConfig c) {
		switch (editTarget) {
			case 0: return c.hitColor | 0xFF000000;
			case 1: return c.blockOutlineColor;
			case 2: return c.cobwebOutlineColor;
			case 3: return c.glowColor;
			case 4: return c.hitboxColor;
			case 5: return c.glintColor;
			default: return c.shieldColor;
		}
	}

	/**
	 * Forces full alpha, writes the pick into the selected setting and switches that effect on, so
	 * picking a color is enough to see it.
	 */
	private void setEditColor(ZConfig c, int v) {
		v |= 0xFF000000;
		switch (editTarget) {
			// Keeps the existing alpha byte, which the opacity slider owns, and takes only the RGB
			// of the pick: 0x80FF0000 picked as blue 0x0000FF becomes 0x800000FF.
			case 0: c.hitColor = (c.hitColor & 0xFF000000) | (v & 0xFFFFFF); c.hitColorEnabled = true; break;
			case 1: c.blockOutlineColor = v; c.blockOutlineEnabled = true; break;
			case 2: c.cobwebOutlineColor = v; c.cobwebOutlineEnabled = true; break;
			case 3: c.glowColor = v; c.glowRecolor = true; break;
			case 4: c.hitboxColor = v; c.hitboxUseAccent = false; c.customHitbox = true; break;
			// glintDirty makes the close path run method_1521 once the menu is gone.
			case 5: c.glintColor = v; c.glintColorEnabled = true; glintDirty = true; break;
			default: c.shieldColor = v; c.shieldColorEnabled = true; break;
		}
	}

	private void buildEditor(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		int lw = 150;
		// LEFT column: the numeric/toggle controls that have no swatch.
		widgets.add(new Toggle(x, y, lw, "Hit color", () -> c.hitColorEnabled, v -> c.hitColorEnabled = v)); y += 20;
		// Maps the hit color's alpha byte to 10..100 and back with 2.55: 50% stores round(127.5) =
		// 128, which reads back as round(50.2) = 50.
		widgets.add(new Slider(x, y, lw, "Hit opacity", 10, 100, () -> Math.round((c.hitColor >>> 24 & 0xFF) / 2.55f), v -> c.hitColor = (Math.round(v * 2.55f) << 24) | (c.hitColor & 0x00FFFFFF), v -> v + "%")); y += 26;
		widgets.add(new Toggle(x, y, lw, "Block outline", () -> c.blockOutlineEnabled, v -> c.blockOutlineEnabled = v)); y += 20;
		widgets.add(new Slider(x, y, lw, "Outline width", 1, 8, () -> c.blockOutlineWidth, v -> c.blockOutlineWidth = v, String::valueOf)); y += 26;
		widgets.add(new Toggle(x, y, lw, "Cobweb outline", () -> c.cobwebOutlineEnabled, v -> c.cobwebOutlineEnabled = v)); y += 20;
		widgets.add(new Slider(x, y, lw, "Cobweb width", 1, 8, () -> c.cobwebOutlineWidth, v -> c.cobwebOutlineWidth = v, String::valueOf)); y += 26;
		widgets.add(new Toggle(x, y, lw, "Recolor player glow", () -> c.glowRecolor, v -> c.glowRecolor = v)); y += 20;
		widgets.add(new Slider(x, y, lw, "Hitbox width (F3+B)", 1, 6, () -> c.hitboxWidth, v -> c.hitboxWidth = v, String::valueOf)); y += 26;
		widgets.add(new Toggle(x, y, lw, "Shield color", () -> c.shieldColorEnabled, v -> c.shieldColorEnabled = v));
		// RIGHT column: one live picker for whichever effect the cycle selects.
		int rx = x + lw + 14, rw = w - lw - 14, ry = py() + 40;
		// editTarget is static, so the chosen effect stays selected the next time the menu opens.
		widgets.add(new Cycle(rx, ry, rw, "Color for", EDIT_TARGETS, () -> editTarget, v -> editTarget = v));
		// Both picker lambdas go through editTarget, so switching the cycle retargets the picker
		// without a rebuild.
		widgets.add(new ColorPicker(rx, ry + 22, rw, 52, () -> editColor(c), v -> setEditColor(c, v)));
		// The swatch reads editColor every frame, so it follows both the picker and the cycle.
		widgets.add(new Box(rx, ry + 98, rw, 14, (g, bx, by, bw, bh, a) -> {
			int col = editColor(c);
			R.roundRect(g, bx, by + 1, 12, 12, 3, R.fade(col, a));
			R.outline(g, bx + 18, by + 1, 26, 12, R.fade(col, a));
			g.method_51433(field_22793, String.format("#%06X", col & 0xFFFFFF), bx + 50, by + 3, R.fade(R.SUBTEXT, a), false);
		}));
		// Enchant glint: its own color plus live speed + strength sliders. The speed/
		// strength live in vanilla options; we edit them here so you don't hunt.
		widgets.add(new Toggle(rx, ry + 118, rw, "Glint color", () -> c.glintColorEnabled,
				v -> { c.glintColorEnabled = v; glintDirty = true; }));
		// These options hold a double; the slider shows it as 0..100 percent and writes v / 100
		// back.
		widgets.add(new Slider(rx, ry + 138, rw, "Glint speed", 0, 100,
				() -> (int) Math.round(field_22787.field_1690.method_48580().method_41753() * 100.0),
				v -> field_22787.field_1690.method_48580().method_41748(v / 100.0), v -> v + "%"));
		widgets.add(new Slider(rx, ry + 164, rw, "Glint strength", 0, 100,
				() -> (int) Math.round(field_22787.field_1690.method_48581().method_41753() * 100.0),
				v -> field_22787.field_1690.method_48581().method_41748(v / 100.0), v -> v + "%"));
		// The note switches once a glint setting changed in this session.
		widgets.add(new Label(rx, ry + 192, rw, () -> glintDirty ? "Glint color: applies on close" : "All visual, only you see it.", R.SUBTEXT, 0.75f));
		widgets.add(new Label(rx, ry + 202, rw, () -> "Glow: only recolors vanilla", R.SUBTEXT, 0.75f));
		widgets.add(new Label(rx, ry + 211, rw, () -> "glowing, never adds glow.", R.SUBTEXT, 0.75f));
	}

	private static final String[] WEATHER = {"Server", "Clear", "Rain / snow", "Thunder"};

	/** World tab: everything that changes how the world looks: game look, sky,
	 *  then time and weather. */
	private void buildWorld(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		int lw = 150;
		widgets.add(new Label(x, y, lw, () -> "Game look", R.TEXT, 1f)); y += 14;
		// Stored in tenths: 10 shows 100%, and Reset look writes 10 back into all three.
		widgets.add(new Slider(x, y, lw, "Saturation", 0, 20, () -> c.saturation, v -> c.saturation = v, v -> (v * 10) + "%")); y += 26;
		widgets.add(new Slider(x, y, lw, "Contrast", 5, 15, () -> c.contrast, v -> c.contrast = v, v -> (v * 10) + "%")); y += 26;
		widgets.add(new Slider(x, y, lw, "Brightness", 5, 15, () -> c.brightness, v -> c.brightness = v, v -> (v * 10) + "%")); y += 26;
		widgets.add(new Button(x, y, lw, () -> "Reset look", false, () -> { c.saturation = 10; c.contrast = 10; c.brightness = 10; })); y += 28;

		widgets.add(new Label(x, y, lw, () -> "Sky", R.TEXT, 1f)); y += 14;
		widgets.add(new Cycle(x, y, lw, "Sky", SkyStyle.NAMES, () -> c.skyPreset, v -> c.skyPreset = v)); y += 22;
		// Picking a color forces full alpha and switches the sky cycle to its last name.
		widgets.add(new ColorPicker(x, y, lw, 40, () -> c.skyColor, v -> { c.skyColor = v | 0xFF000000; c.skyPreset = SkyStyle.NAMES.length - 1; }));

		int rx = x + lw + 14, rw = w - lw - 14, ry = py() + 40;
		widgets.add(new Label(rx, ry, rw, () -> "Time (only you)", R.TEXT, 1f));
		widgets.add(new Toggle(rx, ry + 14, rw, "Custom time", () -> c.timeOverride, v -> c.timeOverride = v));
		// Stored in 500-unit steps from 0 to 23500, and moving the slider switches Custom time on.
		widgets.add(new Slider(rx, ry + 34, rw, "Time", 0, 47, () -> c.timeOfDay / 500, v -> { c.timeOfDay = v * 500; c.timeOverride = true; }, v -> {
			// Each step is 30 minutes and step 0 reads 06:00: v 12 gives 360 + 360 = 720 minutes,
			// 12:00; v 40 gives 1560 % 1440 = 120, 02:00.
			int mins = (v * 30 + 360) % 1440;
			return String.format("%02d:%02d", mins / 60, mins % 60);
		}));
		widgets.add(new Label(rx, ry + 66, rw, () -> "Weather (only you)", R.TEXT, 1f));
		// The cycle stores an index into WEATHER.
		widgets.add(new Cycle(rx, ry + 80, rw, "Weather", WEATHER, () -> c.weatherOverride, v -> c.weatherOverride = v));
		widgets.add(new Label(rx, ry + 104, rw, () -> "Rain = snow in cold biomes.", R.SUBTEXT, 0.75f));
		widgets.add(new Label(rx, ry + 114, rw, () -> "The server keeps its own", R.SUBTEXT, 0.75f));
		widgets.add(new Label(rx, ry + 123, rw, () -> "time; only your view changes.", R.SUBTEXT, 0.75f));
	}

	/** Players tab: tier tagger, profile card and Torlelin sync. */
	private void buildPlayers(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		int lw = 150;
		widgets.add(new Label(x, y, lw, () -> "Tier tagger", R.TEXT, 1f)); y += 14;
		widgets.add(new Toggle(x, y, lw, "Show tiers", () -> c.tiersEnabled, v -> c.tiersEnabled = v)); y += 20;
		// Changing the source resets the mode to "best" so the stored mode belongs to the new
		// source's list.
		widgets.add(new Cycle(x, y, lw, "Source", Tiers.SOURCES, () -> c.tierSource,
				v -> { c.tierSource = v; c.tierMode = "best"; })); y += 22;
		// Moves to the next mode of the current source; when the stored mode isn't found, i stays
		// 0 and the second entry is picked.
		widgets.add(new Button(x, y, lw, () -> "Mode: " + modeName(c.tierMode), false, () -> {
			String[] modes = Tiers.MODES[c.tierSource];
			int i = 0;
			// Keeps the index of the last match.
			for (int k = 0; k < modes.length; k++) if (modes[k].equals(c.tierMode)) i = k;
			c.tierMode = modes[(i + 1) % modes.length];
		})); y += 22;
		widgets.add(new Toggle(x, y, lw, "In tab list", () -> c.tiersInTab, v -> c.tiersInTab = v)); y += 20;
		widgets.add(new Toggle(x, y, lw, "On nametags", () -> c.tiersOnNametags, v -> c.tiersOnNametags = v)); y += 20;
		widgets.add(new Button(x, y, lw, () -> "Refresh tiers", false,
				() -> { Tiers.clearCache(); showToast("Tier cache cleared"); }));
		y += 24;
		widgets.add(new Label(x, y, lw, () -> "From mctiers.net / subtiers.net.", R.SUBTEXT, 0.75f)); y += 9;
		widgets.add(new Label(x, y, lw, () -> "HT1 = best. Mode \"Best\" shows", R.SUBTEXT, 0.75f)); y += 9;
		widgets.add(new Label(x, y, lw, () -> "the player's highest tier.", R.SUBTEXT, 0.75f));

		// RIGHT column: profile card + sync.
		int rx = x + lw + 14, rw = w - lw - 14, ry = py() + 40;
		widgets.add(new Label(rx, ry, rw, () -> "Profile", R.TEXT, 1f));
		widgets.add(new Toggle(rx, ry + 14, rw, "Profile card (Esc)", () -> c.profileCard, v -> c.profileCard = v));
		// If Essential is installed, its own profile setting can be switched from here.
		if (EssentialConfig.installed())
			widgets.add(new Toggle(rx, ry + 34, rw, "Hide Essential profile",
					() -> Boolean.FALSE.equals(EssentialConfig.showProfile()),
					v -> {
						// The toggle is inverted: on means show-profile false, and
						// Boolean.FALSE.equals reads an unknown value as off. setShowProfile
						// reports whether it wrote, which picks the toast.
						if (EssentialConfig.setShowProfile(!v))
							showToast("Saved in Essential's settings. Restart Minecraft to apply.");
						else
							showToast("Couldn't find that option in Essential's settings");
					}));

		widgets.add(new Label(rx, ry + 60, rw, () -> "Torlelin sync", R.TEXT, 1f));
		widgets.add(new Toggle(rx, ry + 74, rw, "Share my cosmetics", () -> c.syncEnabled, v -> c.syncEnabled = v));
		widgets.add(new Toggle(rx, ry + 94, rw, "See other users", () -> c.showOthersCosmetics, v -> c.showOthersCosmetics = v));
		// The text is read live, but the color is chosen once at build time, so it changes only on
		// the next rebuild.
		widgets.add(new Label(rx, ry + 116, rw, () -> "Sync status: " + ZSync.statusLine(),
				ZSync.connected() ? 0xFF5CFF8F : ZSync.authError != null ? 0xFFFF7A85 : R.accent(), 0.75f));
		widgets.add(new Label(rx, ry + 128, rw, () -> "Torlelin users see your", R.SUBTEXT, 0.75f));
		widgets.add(new Label(rx, ry + 137, rw, () -> "cape, halo and emotes.", R.SUBTEXT, 0.75f));
	}

	/** Style tab: menu look on the left, title screen and menu background on the right. */
	private void buildStyle(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		// Two equal columns with a 14-pixel gap.
		int lw = (w - 14) / 2, rx = x + lw + 14;
		widgets.add(new Label(x, y, lw, () -> "Look", R.TEXT, 1f));
		int ly = y + 14;
		widgets.add(new Toggle(x, ly, lw, "Liquid glass", () -> c.liquidGlass, v -> c.liquidGlass = v)
				.tip("See-through menu panels over a blurred background, with a bright rim light. "
						+ "The Glass themes (Theme tab) turn this on too. Off in Performance mode.")); ly += 20;
		// Stored as a number: on writes 5, off writes 0, and any value above 0 shows as on.
		widgets.add(new Toggle(x, ly, lw, "Blur behind menus", () -> c.uiBlur > 0, v -> c.uiBlur = v ? 5 : 0)
				.tip("Blurs the world / title background behind the Torlelin menu. Strength follows "
						+ "Minecraft's Menu Background Blur setting.")); ly += 22;
		widgets.add(new Slider(x, ly, lw, "Panel opacity", 35, 100, () -> c.uiOpacity, v -> c.uiOpacity = v,
				v -> v + "%")); ly += 26;
		widgets.add(new Slider(x, ly, lw, "Corner radius", 0, 16, () -> c.uiRadius, v -> c.uiRadius = v,
				String::valueOf)); ly += 26;
		widgets.add(new Slider(x, ly, lw, "Text size", 80, 130, () -> c.uiFont, v -> c.uiFont = v,
				v -> v + "%")
				.tip("Size of the small info text in Torlelin menus. Use Menu size (Theme tab) to scale everything.")); ly += 26;
		widgets.add(new Slider(x, ly, lw, "Animation speed", 50, 400, () -> c.animSpeed, v -> c.animSpeed = v,
				v -> v + "%")); ly += 26;
		widgets.add(new Toggle(x, ly, lw, "Animations", () -> c.animations, v -> c.animations = v));
		// Right column: title screen and menu look.
		widgets.add(new Label(rx, y, lw, () -> "Title screen & menus", R.TEXT, 1f));
		int ry = y + 14;
		widgets.add(new Cycle(rx, ry, lw, "Background", MenuBackgrounds.NAMES,
				() -> c.menuBg, v -> c.menuBg = v)
				.tip("Animated background of the title screen and menus. All drawn live, no images. "
						+ "Performance mode uses a still one.")); ry += 20;
		// Live little preview of the chosen background.
		widgets.add(new Box(rx, ry, lw, 54, (g, bx, by, bw, bh, a) -> {
			// The same call pair the render pass uses to clip scrolled content brackets the
			// background, so it stays inside the box; method_44380 below ends it.
			g.method_44379(bx, by, bx + bw, by + bh);
			g.method_25294(bx, by, bx + bw, by + bh, R.fade(0xFF050507, a));
			g.method_51448().pushMatrix();
			g.method_51448().translate(bx, by);
			try {
				// 0 draws the MenuStyle background, the last index adds nothing over the dark
				// fill, and the rest go to MenuBackgrounds.draw with seconds from System.nanoTime
				// wrapped every 10000.
				if (c.menuBg == 0)
					MenuStyle.background(g, bw, bh, a);
				else if (c.menuBg < MenuBackgrounds.NAMES.length - 1)
					MenuBackgrounds.draw(g, c.menuBg, bw, bh,
							(System.nanoTime() / 1_000_000_000f) % 10000f, R.accent());
			} catch (Throwable ignored) {}
			// Pop and clip end run after the catch, so they happen even when a background throws.
			g.method_51448().popMatrix();
			g.method_44380();
			R.outline(g, bx, by, bw, bh, R.fade(R.STROKE, a));
		}));
		ry += 58;
		widgets.add(new Toggle(rx, ry, lw, "Torlelin bar on title", () -> c.titleBar, v -> c.titleBar = v)
				.tip("Menu, Messages, Styles, Locker and Packs buttons under Singleplayer / Multiplayer.")); ry += 20;
		// Index 0 is "By date"; the other four force one scene.
		widgets.add(new Cycle(rx, ry, lw, "Title scene",
				new String[]{"By date", "Winter", "Spooky", "Spring", "Summer"},
				() -> c.seasonPreview, v -> c.seasonPreview = v)
				.tip("Seasonal title screen (with the Torlelin waves background)."));
		ry += 20;
		widgets.add(new Toggle(rx, ry, lw, "Seasonal scenes", () -> c.seasonalScenes,
				v -> c.seasonalScenes = v));
		ry += 22;
		// Essential's own "Essential Menu Layout" setting, only when Essential is installed.
		if (EssentialConfig.installed()) {
			String[] layouts = {"Full", "Minimal", "Off"};
			// Shows the stored integer clamped to 0..2; a change is written into the other mod's
			// own config, and the toast reports whether that worked.
			widgets.add(new Cycle(rx, ry, lw, "Essential buttons", layouts,
					() -> Math.max(0, Math.min(2,
							EssentialConfig.getInt("essential_menu_layout"))),
					v -> {
						boolean ok = EssentialConfig.set(
								"essential_menu_layout", String.valueOf(v));
						showToast(ok ? "Saved in Essential's own settings. Restart Minecraft to apply."
								: "Couldn't change it: use Essential's settings > Essential Menu Layout");
					})
					.tip("Essential's own \"Essential Menu Layout\" setting (the buttons Essential "
							+ "adds to the title and pause menu). Torlelin only changes that one "
							+ "setting in Essential's config, like its settings menu does. Applies "
							+ "after a restart."));
		}
	}

	/** Macros tab: a name and a text per macro; the key is set in Controls. */
	private void buildMacros(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		widgets.add(new Label(x, y, w, () -> "Chat macros: a key that sends a message or command", R.TEXT, 1f));
		y += 12;
		widgets.add(new Label(x, y, w, () -> "No keys are set at first: pick them in Controls (button below).", R.SUBTEXT, 0.75f));
		y += 9;
		widgets.add(new Label(x, y, w, () -> "Start with / for a command. Sends only on your key press, max once a second.", R.SUBTEXT, 0.75f));
		y += 14;
		// Name 70, key label 56, and the text field gets the rest after two 4-pixel gaps; with w
		// 306 it is 172 wide.
		int nameW = 70, keyW = 56, textW = w - nameW - keyW - 8;
		for (int i = 0; i < c.macros.size(); i++) {
			ZConfig.Macro m = c.macros.get(i);
			// Macro i pairs with the key id "key.torlelin.macro" + (i + 1), so the list order
			// decides which key sends which macro.
			int idx = i;
			// A blank name is stored as "Macro N", counting from 1.
			ZWidgets.TextField name = new ZWidgets.TextField(x, y, nameW, "Name", 24,
					v -> m.name = v.isBlank() ? "Macro " + (idx + 1) : v, null);
			// Fields are filled with the stored values after creation; their callbacks write each
			// change straight back to the macro.
			name.value = m.name;
			ZWidgets.TextField text = new ZWidgets.TextField(x + nameW + 4, y, textW, "Text to send (empty = off)", 256,
					v -> m.text = v, null);
			text.value = m.text;
			widgets.add(name);
			widgets.add(text);
			// The key is set in vanilla Controls; this shows its current bind.
			widgets.add(new Label(x + nameW + textW + 8, y + 4, keyW, () -> {
				class_304 k = null;
				// Scans every key bind for the matching id each time the label draws, so a change
				// made in Controls shows on return.
				for (class_304 km : field_22787.field_1690.field_1839)
					if (km.method_1431().equals("key.torlelin.macro" + (idx + 1))) k = km;
				// Reads "no key" when no bind has that id or when method_1415() is true for it.
				return k != null && !k.method_1415() ? k.method_16007().getString() : "no key";
			}, R.SUBTEXT, 0.75f));
			y += 19;
		}
		y += 4;
		widgets.add(new Button(x, y, 150, () -> "Open Controls", false,
				() -> field_22787.method_1507(new class_6599(this, field_22787.field_1690))));
	}

	private static String modeName(String m) {
		// "best" becomes "Best"; other ids swap underscores for spaces and capitalize the first
		// letter, so "sword_pvp" reads "Sword pvp".
		if ("best".equals(m)) return "Best";
		String s = m.replace('_', ' ');
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** PvP tab: combat settings + screen-element hides. Two columns. */
	private void buildPvp(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		// Two equal columns with a 14-pixel gap.
		int lw = (w - 14) / 2, rx = x + lw + 14;
		// LEFT: hand + combat feel.
		widgets.add(new Label(x, y, lw, () -> "Hands + items", R.TEXT, 1f)); y += 14;
		widgets.add(new Toggle(x, y, lw, "Old animations", () -> c.oldAnimations, v -> c.oldAnimations = v)
				.tip("1.7 feel: your held item no longer dips down after every hit. Only changes how your own hand looks.")); y += 20;
		// 100 is shown as normal, lower values as a percent.
		widgets.add(new Slider(x, y, lw, "Fire overlay", 20, 100, () -> c.fireHeight, v -> c.fireHeight = v, v -> v == 100 ? "normal" : v + "%")
				.tip("How high the fire on your screen reaches when you burn. Lower = you can see more.")); y += 26;
		widgets.add(new Slider(x, y, lw, "Lower shield/offhand", 0, 60, () -> c.offhandLower, v -> c.offhandLower = v, v -> v == 0 ? "off" : String.valueOf(v))
				.tip("Moves your shield and offhand item down so it covers less of the screen. Visual only.")); y += 26;
		widgets.add(new Toggle(x, y, lw, "Item physics", () -> c.itemPhysics, v -> c.itemPhysics = v)
				.tip("Dropped items lie flat on the ground instead of spinning and bobbing.")); y += 20;
		// Vanilla "Damage Tilt" option = the camera tilt when you get hurt.
		widgets.add(new Slider(x, y, lw, "Hurt camera shake", 0, 100,
				() -> (int) Math.round(field_22787.field_1690.method_48974().method_41753() * 100.0),
				v -> field_22787.field_1690.method_48974().method_41748(v / 100.0), v -> v == 0 ? "off" : v + "%")
				.tip("The camera tilt when you take damage (the game's own Damage Tilt option).")); y += 26;
		widgets.add(new Toggle(x, y, lw, "Totem pops in chat", () -> c.totemPopChat, v -> c.totemPopChat = v)
				.tip("Writes \"Player popped a totem (2)\" in chat for players near you. Turn on the Totem pops HUD module for a counter.")); y += 20;
		widgets.add(new Toggle(x, y, lw, "Fight summary", () -> c.fightSummary, v -> c.fightSummary = v)
				.tip("After a fight with a player, a small card shows hits, damage, best combo and crits. Only uses what your game already sees.")); y += 20;
		// The fight count in the label is read on each draw.
		widgets.add(new Button(x, y, lw, () -> "Fight history (" + Fights.HISTORY.size() + ")", false,
				() -> field_22787.method_1507(new FightsScreen(this))));
		// RIGHT: screen elements you can hide + crosshair presets.
		int ry = py() + 40;
		widgets.add(new Label(rx, ry, lw, () -> "Screen elements", R.TEXT, 1f)); ry += 14;
		widgets.add(new Toggle(rx, ry, lw, "Hide scoreboard", () -> c.scoreboardHide, v -> c.scoreboardHide = v)); ry += 20;
		widgets.add(new Slider(rx, ry, lw, "Scoreboard size", 50, 200, () -> c.scoreboardScale, v -> c.scoreboardScale = v, v -> v + "%")); ry += 26;
		widgets.add(new Toggle(rx, ry, lw, "Scoreboard numbers", () -> c.scoreboardNumbers, v -> c.scoreboardNumbers = v)
				.tip("The red score numbers on the right of the sidebar.")); ry += 20;
		widgets.add(new Toggle(rx, ry, lw, "Hide boss bars", () -> c.bossbarHide, v -> c.bossbarHide = v)); ry += 20;
		widgets.add(new Slider(rx, ry, lw, "Boss bar size", 50, 200, () -> c.bossbarScale, v -> c.bossbarScale = v, v -> v + "%")); ry += 26;
		widgets.add(new Slider(rx, ry, lw, "Title size", 30, 200, () -> c.titleScale, v -> c.titleScale = v, v -> v + "%")
				.tip("Size of the big titles and subtitles servers show in the middle of the screen.")); ry += 26;
		// Jumps to the Crosshair tab.
		widgets.add(new Button(rx, ry, lw, () -> "Crosshair presets...", false,
				() -> { tab = Arrays.asList(TABS).indexOf("Crosshair"); lastTab = tab; buildTab(); }));
	}

	/** Friends tab: online presence for Torlelin friends. You see a friend
	 *  online only when you have added each other. */
	private final ZWidgets.TextField friendBox =
			new ZWidgets.TextField(0, 0, 100, "Add friend by name", 16, null, v -> addFriend());
	/**
	 * Compared against each key button to show the waiting text on the one being rebound.
	 */
	private class_304 capturing; // the key bind being rebound in the Keys tab
	/**
	 * Checks run in order: name pattern, case-insensitive duplicate, then the 100-name cap; each
	 * failure only shows a toast and leaves the text in the box.
	 */
	private void addFriend() {
		String n = friendBox.value.trim();
		ZConfig c = ZConfig.get();
		// Accepts 1 to 16 letters, digits or underscores, so "Steve 2" or a 17-character name is
		// refused.
		if (!n.matches("[A-Za-z0-9_]{1,16}")) { showToast("That's not a Minecraft name"); return; }
		if (c.friends.stream().anyMatch(f -> f.equalsIgnoreCase(n))) { showToast(n + " is already a friend"); return; }
		if (c.friends.size() >= 100) { showToast("Friends list is full (100)"); return; }
		c.friends.add(n);
		ZConfig.save();
		// The box is cleared only after a successful add.
		friendBox.value = "";
		ZSync.refreshFriends();
		showToast("Added " + n + ". They show online once they add you back.");
		buildTab();
		// Set after the rebuild, so the updated list appears without the slide-in.
		content = 1f;
	}

	private void buildFriends(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		int lw = 150, rx = x + lw + 12, rw = w - lw - 12;
		// LEFT: the friends list, with add box.
		widgets.add(new Label(x, y, lw, () -> "Friends (" + c.friends.size() + ")", R.TEXT, 1f));
		y += 13;
		// The add box is one shared field placed again on every build, so text typed into it
		// survives rebuilds.
		friendBox.x = x; friendBox.y = y; friendBox.w = lw - 40;
		widgets.add(friendBox);
		widgets.add(new Button(x + lw - 36, y - 1, 36, () -> "Add", true, this::addFriend));
		y += 21;
		if (c.friends.isEmpty()) {
			widgets.add(new Label(x, y, lw, () -> "No friends yet. Type a name above.", R.SUBTEXT, 0.75f)); y += 10;
			widgets.add(new Label(x, y, lw, () -> "You see a friend online when you", R.SUBTEXT, 0.75f)); y += 9;
			widgets.add(new Label(x, y, lw, () -> "have added each other.", R.SUBTEXT, 0.75f));
		}
		int shown = 0;
		// Walks a snapshot of the list.
		for (String name : new ArrayList<>(c.friends)) {
			// Stops adding rows 34 pixels above the panel bottom, so this list doesn't need
			// scrolling.
			if (y > py() + PH - 34) break; // the rest is counted in "+N more"
			shown++;
			final String n = name;
			// The row leaves room for one 16-pixel button, or two while friend messages are on.
			widgets.add(new Box(x, y, lw - (c.friendDms ? 36 : 18), 18, (g, bx, by, bw, bh, a) -> {
				ZSync.Friend f = null;
				// Searches the sync friend list on every draw, ignoring case and keeping the last
				// match; while sync is connected, no match reads "...".
				for (ZSync.Friend fr : ZSync.friendList()) if (fr.name().equalsIgnoreCase(n)) f = fr;
				boolean on = f != null && f.online();
				R.roundRect(g, bx, by, bw, bh, 4, R.fade(R.PANEL_2, a));
				int dot = on ? 0xFF5CFF8F : 0xFF4A4A58;
				if (on) R.glow(g, bx + 5, by + 6, 6, 6, 3, R.fade(dot, a * 0.6f), 2);
				R.roundRect(g, bx + 5, by + 6, 6, 6, 3, R.fade(dot, a));
				g.method_51433(field_22793, n, bx + 15, by + 2, R.fade(on ? R.TEXT : R.SUBTEXT, a), false);
				// Order of checks: sync offline, then unknown friend, then offline, then online
				// with or without a shared server.
				String sub = !ZSync.connected() ? "sync offline"
						: f == null ? "..."
						: !on ? "offline" : (f.server() == null ? "online with Torlelin" : "on " + f.server());
				g.method_51448().pushMatrix();
				g.method_51448().translate(bx + 15, by + 11);
				g.method_51448().scale(0.7f, 0.7f);
				g.method_51433(field_22793, ZHud.ellipsize(field_22793, sub, (int) ((bw - 18) / 0.7f)), 0, 0,
						R.fade(on ? 0xFF5CFF8F : R.SUBTEXT, a), false);
				g.method_51448().popMatrix();
			}));
			widgets.add(new Button(x + lw - 16, y, 16, () -> "✕", false, () -> {
				// Removes every case variant of the name.
				c.friends.removeIf(f -> f.equalsIgnoreCase(n));
				ZConfig.save();
				ZSync.refreshFriends();
				buildTab();
				content = 1f;
			}).tip("Remove " + n));
			// Message button: only when friend messages are on.
			if (c.friendDms)
				widgets.add(new Button(x + lw - 34, y, 16, () -> "✉", false,
						() -> field_22787.method_1507(new DmScreen(this, n)))
						.tip("Message " + n));
			y += 20;
		}
		// Friends cut off by the height limit are counted here.
		int more = c.friends.size() - shown;
		if (more > 0) {
			widgets.add(new Label(x, y, lw, () -> "+" + more + " more", R.SUBTEXT, 0.75f));
		}
		// RIGHT: status controls. Friends only see your live server when you opt in.
		int ry = py() + 40;
		widgets.add(new Label(rx, ry, rw, () -> "Torlelin identity", R.TEXT, 1f)); ry += 14;
		widgets.add(new Toggle(rx, ry, rw, "Badges ✦", () -> c.showBadges, v -> c.showBadges = v)
				.tip("Shows a ✦ next to the names of players who also use Torlelin (tab list and nametags)."));
		ry += 20;
		widgets.add(new Toggle(rx, ry, rw, "Online toasts", () -> c.friendToasts, v -> c.friendToasts = v));
		ry += 20;
		widgets.add(new Toggle(rx, ry, rw, "Share server", () -> c.shareServer, v -> c.shareServer = v)
				.tip("Off by default. When on, friends who added you back can see which server you're on."));
		ry += 20;
		// Rebuilds at once because the message buttons in the list exist only while this is on.
		widgets.add(new Toggle(rx, ry, rw, "Friend messages ✉", () -> c.friendDms, v -> { c.friendDms = v; buildTab(); })
				.tip("Off by default. Chat with friends who also turned this on and added you back. "
						+ "Live only, never stored. Each chat has Block and Report."));
		ry += 24;
		// Discord rich presence: a one-click toggle. Torlelin ships
		// its own Discord application ID, so there's nothing to paste.
		widgets.add(new Label(rx, ry, rw, () -> "Discord status", R.TEXT, 1f)); ry += 14;
		// The label follows discordRpc live, but the highlight flag is captured at build time,
		// which is why the click rebuilds.
		widgets.add(new Button(rx, ry, rw, () -> c.discordRpc ? "✓ Showing Torlelin on Discord"
				: "Show Torlelin on Discord", c.discordRpc, () -> {
					c.discordRpc = !c.discordRpc;
					ZConfig.save();
					buildTab();
				}).tip("One click: shows \"Playing Torlelin Client\" on your Discord profile while the "
						+ "game runs (Discord app must be open). Click again to hide it."));
		ry += 22;
		widgets.add(new Toggle(rx, ry, rw, "Show server", () -> c.discordShowServer,
				v -> c.discordShowServer = v).tip("Adds the server address to your Discord status. "
						+ "Off = it just says multiplayer."));
		ry += 20;
		// Optional override: use your own Discord app instead of Torlelin's.
		widgets.add(new Button(rx, ry, rw, () -> c.discordAppId.isEmpty()
				? "Custom app ID (optional)" : "Custom app ID: " + mask(c.discordAppId) + "  (click to reset)",
				false, () -> {
					// With an ID set, a click resets it; otherwise the clipboard is read and kept
					// only if it is 15 to 22 digits.
					if (!c.discordAppId.isEmpty()) { c.discordAppId = ""; ZConfig.save(); showToast("Using the Torlelin Discord app again"); return; }
					// The clipboard is trimmed before the digit check.
					String clip = field_22787.field_1774.method_1460().trim();
					if (clip.matches("\\d{15,22}")) { c.discordAppId = clip; ZConfig.save(); showToast("Custom Discord app ID saved"); }
					else showToast("Copy an Application ID from discord.com/developers first");
				}).tip("Not needed: Torlelin has its own Discord app built in. Only for people who want "
						+ "their own app name/picture: copy its Application ID, then click."));
		ry += 22;
		// Live Discord status line.
		widgets.add(new Label(rx, ry, rw, DiscordRpc::status, R.accent(), 0.75f));
	}

	/** Game tab: one-click vanilla presets, Undo, share codes and the
	 *  Torlelin settings backup. */
	private void buildGame(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		widgets.add(new Label(x, y, w, () -> "Game settings presets", R.TEXT, 1f));
		y += 12;
		widgets.add(new Label(x, y, w, () -> "Sets vanilla options only (the same ones as in Options). "
				+ "What you had is kept for Undo.", R.SUBTEXT, 0.75f));
		y += 13;
		// Names must match the built-in GAME presets exactly; each click looks its preset up by
		// name and does nothing if none matches.
		String[] names = {"PvP", "Bridging", "Cinematic", "Survival", "Building", "Potato FPS", "Streaming", "Default"};
		String[] tips = {
				"FOV 90, no FOV effects, no bobbing, full brightness, no damage tilt or distortion, 8 chunks.",
				"FOV 80, no bobbing or FOV effects, full brightness, low tilt, auto-jump off.",
				"Wide view: 16 chunks, fancy clouds, all particles, bobbing and FOV effects on.",
				"FOV 80, softer FOV effects and tilt, 12 chunks, toggle sprint on, auto-jump off.",
				"FOV 85, 16 chunks, no clouds, no bobbing or FOV effects: easy to see what you build.",
				"For weak PCs: 6 chunks, minimal particles, no clouds, closer entities.",
				"Calm camera for viewers: little bobbing, tilt and distortion, readable chat.",
				"Vanilla defaults (keeps your sensitivity and key binds).",
		};
		// Four buttons per row with 4-pixel gaps.
		int bw = (w - 12) / 4;
		for (int i = 0; i < names.length; i++) {
			final String n = names[i];
			// The row break happens before index 4, so the second row holds the last four.
			if (i == 4) y += 22; // second row for the last four
			// Only the first button is highlighted.
			widgets.add(new Button(x + (i % 4) * (bw + 4), y, bw, () -> n, i == 0, () -> {
				Presets.Preset p = Presets.builtIns().stream()
						.filter(b -> b.kind() == Presets.Kind.GAME && b.name.equals(n)).findFirst().orElse(null);
				if (p == null) return;
				int k = Presets.apply(p);
				showToast(n + ": " + k + " setting" + (k == 1 ? "" : "s") + " changed");
			}).tip(tips[i]));
		}
		y += 22;
		// Undo + save/paste your own presets.
		int bw3 = (w - 8) / 3;
		widgets.add(new Button(x, y, bw3, () -> "Undo", false, () -> {
			// A single backup is kept. The field is emptied before the JSON is parsed and applied,
			// so a second Undo shows "Nothing to undo yet".
			if (c.gameBackup.isEmpty()) { showToast("Nothing to undo yet"); return; }
			try {
				String back = c.gameBackup;
				c.gameBackup = "";
				int k = GameSettings.apply(JsonParser.parseString(back).getAsJsonObject());
				ZConfig.save();
				showToast("Back to your old settings (" + k + " changed)");
			} catch (Exception e) { showToast("Could not undo: " + e.getMessage()); }
		}).tip("Puts back the settings you had before the last game preset."));
		widgets.add(new Button(x + bw3 + 4, y, bw3, () -> "Save + copy code", false, () -> {
			Presets.Preset p = Presets.saveCurrent(field_22787.method_1548().method_1676() + "'s settings",
					Presets.Kind.GAME);
			field_22787.field_1774.method_1455(Presets.toCode(p));
			showToast("Saved to presets, ZEPH- code copied");
		}).tip("Saves your current game settings as a preset and copies a share code."));
		widgets.add(new Button(x + (bw3 + 4) * 2, y, bw3, () -> "Paste code", false, () -> {
			try {
				// Any failure from clipboard to parsing ends in the catch with one toast.
				Presets.Preset p = Presets.fromCode(field_22787.field_1774.method_1460());
				// Codes of other preset kinds are refused, neither applied nor saved.
				if (p.kind() != Presets.Kind.GAME) {
					showToast("That code is a " + p.kind().label + " preset: use Presets for it");
					return;
				}
				int k = Presets.apply(p);
				// The applied preset goes to the front of the saved list.
				Presets.saved().add(0, p);
				Presets.save();
				showToast("\"" + p.name + "\": " + k + " settings changed");
			} catch (Exception e) { showToast("Copy a ZEPH- game settings code first"); }
		}).tip("Applies a game settings code a friend sent you (Undo puts yours back)."));
		y += 22;
		widgets.add(new Toggle(x, y, (w - 8) / 2, "Include key binds", () -> c.gamePresetKeys,
				v -> c.gamePresetKeys = v)
				.tip("When saving: also store your key binds in the preset. "
						+ "Off = presets never touch your keys."));
		widgets.add(new Button(x + (w - 8) / 2 + 8, y - 1, (w - 8) / 2, () -> "All game presets", false, () -> {
			ZConfig.save();
			field_22787.method_1507(new PresetsScreen(this, Presets.Kind.GAME));
		}));
		y += 24;
		// What is in effect right now: the vanilla knobs, read back live so the
		// panel can never disagree with the game.
		widgets.add(new Label(x, y, w, () -> "Your settings now", R.TEXT, 0.85f));
		y += 12;
		// The options are read every frame, not cached.
		widgets.add(new Box(x, y, w, 84, (g, bx, by, bwd, bh, a) -> {
			R.roundRectOutlined(g, bx, by, bwd, bh, 6, R.fade(R.PANEL_2, a), R.fade(R.STROKE, a));
			class_315 o = field_22787.field_1690;
			// Sensitivity is shown doubled, so a stored 0.5 reads 100%, while FOV effects,
			// brightness, chat size and damage tilt are shown times 100; a GUI scale of 0 reads
			// auto.
			String[][] rows = {
					{"Sensitivity", Math.round(o.method_42495().method_41753() * 200.0) + "%"},
					{"FOV", String.valueOf(o.method_41808().method_41753())},
					{"FOV effects", Math.round(o.method_42454().method_41753() * 100.0) + "%"},
					{"View bobbing", o.method_42448().method_41753() ? "on" : "off"},
					{"Brightness", Math.round(o.method_42473().method_41753() * 100.0) + "%"},
					{"Render distance", o.method_42503().method_41753() + " chunks"},
					{"Simulation", o.method_42510().method_41753() + " chunks"},
					{"GUI scale", o.method_42474().method_41753() == 0 ? "auto"
							: String.valueOf(o.method_42474().method_41753())},
					{"Chat size", Math.round(o.method_42554().method_41753() * 100.0) + "%"},
					{"Damage tilt", Math.round(o.method_48974().method_41753() * 100.0) + "%"},
					{"Particles", o.method_42475().method_41753().name().toLowerCase()},
					{"Toggle sprint", o.method_42450().method_41753() ? "on" : "off"},
			};
			int colW = (bwd - 12) / 2; // two columns so all twelve rows fit the box
			for (int i = 0; i < rows.length; i++) {
				// Row i goes to column i % 2 and line i / 2, 12 pixels apart; values are
				// right-aligned 8 pixels inside their column.
				int cx = bx + 6 + (i % 2) * colW, cy = by + 6 + (i / 2) * 12;
				g.method_51433(field_22793, rows[i][0], cx, cy, R.fade(R.SUBTEXT, a), false);
				g.method_51433(field_22793, rows[i][1],
						cx + colW - 8 - field_22793.method_1727(rows[i][1]), cy, R.fade(R.TEXT, a), false);
			}
		}));
		y += 92;
		// Torlelin's own settings are backed up separately (the client's config
		// is not part of the vanilla Undo above).
		widgets.add(new Label(x, y, w, () -> ZConfig.restoredFromBackup
				? "Torlelin settings backup  ·  your config was damaged, so the last backup was loaded"
				: "Torlelin settings backup  ·  saved safely, plus one automatic copy a day (last 7)",
				ZConfig.restoredFromBackup ? 0xFFFFC04D : R.TEXT, 0.85f));
		y += 12;
		widgets.add(new Button(x, y, bw3, () -> "Export settings", false, () -> {
			try {
				// exportTo returns the path it wrote; only the file name goes into the toast.
				Path p = ZConfig.exportTo();
				showToast("Saved " + p.getFileName() + " in config/torlelin/backups");
			} catch (Exception e) {
				showToast("Could not export: " + e.getMessage());
			}
		}).tip("Saves a copy of every Torlelin setting (HUD layout, theme, cosmetics, keys you set "
				+ "in Torlelin...) as a file you can keep or move to another PC."));
		widgets.add(new Button(x + bw3 + 4, y, bw3, () -> "Import settings...", false, this::importSettings)
				.tip("Loads a Torlelin settings file. What you have now is exported first, "
						+ "so you can always go back."));
		widgets.add(new Button(x + (bw3 + 4) * 2, y, bw3, () -> "Open backups folder", false, () -> {
			try {
				Files.createDirectories(ZConfig.backupDir());
				// Any failure creating or opening the folder is ignored without a message.
				class_156.method_668().method_60932(ZConfig.backupDir());
			} catch (Exception ignored) {}
		}));
	}

	/** Native open-file dialog (TinyFD, ships with LWJGL) so importing a
	 *  settings file is one click instead of typing a path. Runs on a daemon
	 *  thread so the game window keeps rendering while the dialog is open. */
	private void importSettings() {
		// The dialog waits until the user picks or cancels, so it runs on this thread, not the
		// render thread.
		Thread t = new Thread(() -> {
			String file;
			// Stack memory is valid only inside this try, so the dialog call happens here and only
			// the returned String leaves it.
			try (MemoryStack stack = MemoryStack.stackPush()) {
				// One filter pattern, allocated on the stack; flip readies the buffer for the
				// native call.
				PointerBuffer filters = stack.mallocPointer(1);
				filters.put(stack.UTF8("*.json")).flip();
				file = TinyFileDialogs.tinyfd_openFileDialog(
						"Import Torlelin settings",
						ZConfig.backupDir().toString() + File.separator,
						filters, "Torlelin settings (.json)", false);
			}
			// null means the dialog was cancelled, and nothing else happens.
			if (file == null) return;
			field_22787.execute(() -> { // UI/config work on the render thread
				try {
					ZConfig.importFrom(Path.of(file));
					showToast("Settings imported (your old ones were exported first)");
					buildTab();
				} catch (Exception e) {
					// Shows the exception's message when it has one, otherwise a fixed text.
					showToast(e.getMessage() == null ? "Could not import that file" : e.getMessage());
				}
			});
		}, "Torlelin-Import");
		t.setDaemon(true);
		t.start();
	}

	/** Sound tab: title music, its track + volume, and click sounds. */
	private void buildSound(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		// Two equal columns with a 14-pixel gap.
		int lw = (w - 14) / 2, rx = x + lw + 14;
		widgets.add(new Label(x, y, lw, () -> "Title screen music", R.TEXT, 1f));
		int ly = y + 14;
		widgets.add(new Toggle(x, ly, lw, "Title music", () -> c.titleMusic, v -> c.titleMusic = v)
				.tip("Original ambient music made live in code (no recordings). Plays on the title screen "
						+ "and menus outside a world, instead of vanilla's menu music.")); ly += 20;
		// Track names are copied into an array for the cycle.
		String[] tracks = new String[TitleMusic.TRACKS.length];
		for (int i = 0; i < tracks.length; i++) tracks[i] = TitleMusic.TRACKS[i].name();
		widgets.add(new Cycle(x, ly, lw, "Track", tracks, () -> c.musicTrack, v -> c.musicTrack = v)); ly += 22;
		widgets.add(new Slider(x, ly, lw, "Music volume", 0, 100, () -> c.musicVolume, v -> c.musicVolume = v,
				v -> v == 0 ? "Off" : v + "%")); ly += 28;
		widgets.add(new Label(x, ly, lw, () -> {
			// Clamped in case the stored track is out of range.
			TitleMusic.Track t = TitleMusic.TRACKS[Math.max(0, Math.min(tracks.length - 1, c.musicTrack))];
			String now = TitleMusic.nowPlaying();
			// While something plays, the label shows its title with the selected track's mood;
			// otherwise the selected track, with a note when field_1687 isn't null.
			return now != null
					? "\u266A Playing \"" + now + "\" (" + t.mood() + ")"
					: "\"" + t.name() + "\": " + t.mood()
							+ (field_22787.field_1687 != null ? " (plays outside worlds)" : "");
		}, R.accent(), 0.75f)); ly += 10;
		widgets.add(new Label(x, ly, lw, () -> "Follows your Master and Music volume.", R.SUBTEXT, 0.75f)); ly += 10;
		// Empty while AudioEngine reports no error.
		widgets.add(new Label(x, ly, lw, () -> AudioEngine.error() == null ? ""
				: AudioEngine.error(), 0xFFFF6B6B, 0.75f));

		// RIGHT column: menu click sounds.
		widgets.add(new Label(rx, y, lw, () -> "Click sounds", R.TEXT, 1f));
		int ry = y + 14;
		// Changing the sound plays it at once at the current click volume.
		widgets.add(new Cycle(rx, ry, lw, "Sound", UiSound.NAMES, () -> c.clickSound,
				v -> { c.clickSound = v; UiSound.play(v, c.clickVolume); })
				.tip("The sound Torlelin menus make when you click something. Made in code, a few KB each.")); ry += 22;
		widgets.add(new Slider(rx, ry, lw, "Click volume", 0, 100, () -> c.clickVolume, v -> c.clickVolume = v,
				v -> v == 0 ? "Off" : v + "%")); ry += 26;
		widgets.add(new Toggle(rx, ry, lw, "In every menu", () -> c.menuClicks, v -> c.menuClicks = v)
				.tip("Use this click on every menu button too: title screen, options, server list, inventories. "
						+ "Never on hitting or using things in the world.")); ry += 20;
		// A mini-grid so every sound is one click to pick.
		int tb = (lw - 4) / 2;
		// Starts at 1, so the first name gets no grid button; the grid uses two columns of
		// 19-pixel rows.
		for (int i = 1; i < UiSound.NAMES.length; i++) {
			final int s = i;
			widgets.add(new Button(rx + ((i - 1) % 2) * (tb + 4), ry + ((i - 1) / 2) * 19, tb,
					() -> (c.clickSound == s ? "✓ " : "") + UiSound.NAMES[s], false,
					() -> { c.clickSound = s; ZConfig.save(); }));
		}
	}

	/** Network tab: live ping graph + Torlelin traffic meter + the
	 *  connection tips page. */
	private void buildNetwork(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		widgets.add(new Box(x, y, w, 92, (g, bx, by, bw, bh, a) -> {
			R.roundRectOutlined(g, bx, by, bw, bh, 6, R.fade(R.PANEL_2, a), R.fade(R.STROKE, a));
			// Sample count; 0 means no graph bars and no stats line.
			int n = PingTracker.count();
			boolean sp = field_22787.method_1496();
			// Heading priority: no connection, then singleplayer, then no samples yet, then the
			// latest ping and its quality.
			String head = field_22787.method_1562() == null ? "Not connected to a server"
					: sp ? "Singleplayer: no network"
					: (n == 0 ? "Measuring..."
					: PingTracker.latest() + " ms   "
					+ PingTracker.quality());
			g.method_51433(field_22793, head, bx + 6, by + 6, R.fade(R.TEXT, a), false);
			if (n > 0) {
				String st = "avg " + PingTracker.avg(60)
						+ "  jitter " + PingTracker.jitter(60)
						+ "  max " + PingTracker.max(60);
				g.method_51433(field_22793, st, bx + bw - 6 - field_22793.method_1727(st),
						by + 6, R.fade(R.SUBTEXT, a), false);
			}
			// The graph: recent samples, auto-scaled, colored by quality.
			int gx = bx + 6, gy = by + 18, gw = bw - 12, gh = bh - 24;
			g.method_25294(gx, gy, gx + gw, gy + gh, R.fade(0x30000000, a));
			// The scale starts at 80 ms and grows to the largest sample, so low pings don't fill
			// the whole height.
			int max = 80;
			for (int i = 0; i < n; i++) max = Math.max(max, PingTracker.get(i));
			// The width holds 120 samples, newest at the right edge.
			float step = gw / 120f;
			for (int i = 0; i < n; i++) {
				int v = PingTracker.get(i);
				// Placed by distance from the newest sample: with gw 300 (step 2.5) and 60
				// samples, sample 0 spans gx + 150 to gx + 152 and the newest gx + 297 to gx +
				// 300, drawn one pixel short of x1.
				int x0 = gx + gw - Math.round((n - i) * step);
				int x1 = gx + gw - Math.round((n - i - 1) * step);
				// At least 1 pixel high, capped at full height.
				int h = Math.max(1, Math.round(gh * Math.min(1f, v / (float) max)));
				// Green up to 60 ms, yellow up to 120, red above.
				int col = v <= 60 ? 0xFF5CFF8F : v <= 120 ? 0xFFFFD45C : 0xFFFF5C6C;
				g.method_25294(x0, gy + gh - h, Math.max(x0 + 1, x1 - 1), gy + gh, R.fade(col, a));
			}
			g.method_51433(field_22793, "" + max, gx + 2, gy + 2, R.fade(R.SUBTEXT, a * 0.7f), false);
		}));
		y += 98;
		int half = (w - 8) / 2;
		// Writes the ping graph HUD module's enabled flag directly.
		widgets.add(new Toggle(x, y, half, "Ping graph on HUD", () -> c.hudPos("pinggraph").enabled,
				v -> c.hudPos("pinggraph").enabled = v));
		widgets.add(new Toggle(x + half + 8, y, half, "Precise ping", () -> c.pingPrecise,
				v -> c.pingPrecise = v)
				.tip("Off: reads the ping the server already reports (zero extra traffic, updates "
						+ "every few seconds). On: sends the same tiny ping packet as vanilla's F3 "
						+ "graph, once a second (16 bytes), for an exact live number."));
		y += 22;
		// Live meter: what ZSync has used this session.
		widgets.add(new Label(x, y, w, () -> "Torlelin's own traffic", R.TEXT, 0.85f)); y += 12;
		widgets.add(new Label(x, y, w, () -> {
			// At least one second, so the average never divides by zero.
			long secs = Math.max(1, (System.currentTimeMillis() - ZSync.STARTED) / 1000);
			long total = ZSync.bytesOut + ZSync.bytesIn;
			return "Sync: " + kb(ZSync.bytesOut) + " sent, " + kb(ZSync.bytesIn) + " received ("
					+ String.format(Locale.ROOT, "%.1f", total / (double) secs) + " B/s avg), only when something changes.";
		}, R.SUBTEXT, 0.75f)); y += 10;
		widgets.add(new Label(x, y, w, () -> "It runs on its own connection, off the game thread, "
				+ "and never touches your game connection.", R.SUBTEXT, 0.75f));
		y += 16;
		widgets.add(new Button(x, y, half, () -> "Connection tips", true,
				() -> field_22787.method_1507(new ConnectionTipsScreen(this)))
				.tip("Honest tips for lower, steadier ping. No mod can make your internet faster."));
		widgets.add(new Toggle(x + half + 8, y + 1, half, "Sync (cosmetics, friends)", () -> c.syncEnabled,
				v -> c.syncEnabled = v)
				.tip("Turn off to make Torlelin use no network at all (you won't see cosmetics, friends or Torlelin players)."));
	}

	/** Servers tab: the featured-server row + per-server profiles. */
	private void buildServers(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		int half = (w - 8) / 2;
		widgets.add(new Label(x, y, w, () -> "Featured servers", R.TEXT, 1f)); y += 13;
		widgets.add(new Label(x, y, w, () -> "MCPVP (mcpvp.club), PvPHQ (pvphq.com) and Minemen Club (minemen.club): good places to start.", R.SUBTEXT, 0.75f)); y += 14;
		widgets.add(new Button(x, y, half, () -> "Open featured servers", true,
				() -> field_22787.method_1507(new FeaturedServersScreen(this)))
				.tip("Live ping, player count and a Join button for each server."));
		widgets.add(new Toggle(x + half + 8, y + 1, half, "In my multiplayer list", () -> c.featuredServers,
				v -> FeaturedServers.setEnabled(field_22787, v))
				.tip("Off removes only the entries Torlelin added. Your own servers are never removed or moved."));
		y += 26;

		// Per-server profiles: pick a preset for a host, or for the one you're on.
		widgets.add(new Label(x, y, w, () -> "Per-server profiles", R.TEXT, 1f)); y += 13;
		widgets.add(new Label(x, y, w, () -> "Pick a preset for a server: it is used while you play there "
				+ "and your own settings come back when you leave.", R.SUBTEXT, 0.75f)); y += 14;
		class_642 here = field_22787.method_1558();
		// null when method_1558() gives no entry or method_1542() is true.
		String host = here != null && !field_22787.method_1542() ? ServerProfiles.host(here.field_3761) : null;
		// The add button appears only for a host without a profile, starting it on "PvP Pro".
		if (host != null && !c.serverProfiles.containsKey(host)) {
			widgets.add(new Button(x, y, half, () -> "Add a profile for " + host, false, () -> {
				c.serverProfiles.put(host, "PvP Pro");
				ZConfig.save();
				buildTab();
			}));
			y += 22;
		}
		// Hosts are listed in sorted order.
		List<String> hosts = new ArrayList<>(c.serverProfiles.keySet());
		Collections.sort(hosts);
		if (hosts.isEmpty())
			widgets.add(new Label(x, y, w, () -> "No profiles yet. Join a server and add one here, or "
					+ "set one in Featured servers.", R.SUBTEXT, 0.75f));
		for (String h : hosts) {
			int third = (w - 8) / 3;
			widgets.add(new Label(x, y + 4, third, () -> h, R.TEXT, 0.85f));
			widgets.add(new Button(x + third + 4, y, third,
					() -> "Preset: " + c.serverProfiles.getOrDefault(h, "?"), false, () -> {
						// cycle through the available presets
						List<Presets.Preset> list = ServerProfiles.choices();
						// Cycles by name through ServerProfiles.choices(): an unknown current name
						// gives idx -1, so the next pick is the first choice, and an empty list
						// leaves the profile unchanged.
						String cur = c.serverProfiles.get(h);
						int idx = -1;
						for (int i = 0; i < list.size(); i++) if (list.get(i).name.equals(cur)) idx = i;
						if (!list.isEmpty()) c.serverProfiles.put(h, list.get((idx + 1) % list.size()).name);
						ZConfig.save();
					}).tip("Click for the next preset (HUD, theme, game settings or full setup)."));
			widgets.add(new Button(x + 2 * third + 8, y, third - 8, () -> "Remove", false, () -> {
				c.serverProfiles.remove(h);
				ZConfig.save();
				buildTab();
			}));
			y += 20;
		}
	}

	/**
	 * Under 1024 shows whole bytes, otherwise kilobytes with one decimal: 1536 reads "1.5 KB".
	 */
	private static String kb(long b) {
		return b < 1024 ? b + " B" : String.format(Locale.ROOT, "%.1f KB", b / 1024.0);
	}

	/** Friendly names for conflict reporting (translation when there is one,
	 *  otherwise the last part of the key humanized: key.extraordinarydesk.handcraft
	 *  reads "Handcraft", not "key.extraordinarydesk.handcraft"). */
	private static String keyName(String key) {
		String s = class_1074.method_4662(key, new Object[0]);
		// A lookup that returns the key itself means there is no translation.
		if (!s.equals(key)) return s; // key resolved to a real name
		// Takes the text after the last dot, swaps underscores for spaces and lower-cases it;
		// "key.foo.open_map" gives "Open map", and a key ending in a dot falls back to the raw
		// key.
		String last = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ').trim().toLowerCase(Locale.ROOT);
		return last.isEmpty() ? key : Character.toUpperCase(last.charAt(0)) + last.substring(1);
	}

	/** Keys tab: every Torlelin binding, click-to-rebind, conflict callouts. */
	private void buildKeys(int x, int y, int w) {
		// Torlelin-only: the full Controls screen stays one button away for Minecraft keys.
		widgets.add(new Label(x, y, w, () -> "Torlelin keys  (click one, then press the new key; Esc = unbind)", R.SUBTEXT, 0.75f));
		y += 12;
		// Every control whose id starts with key.torlelin.
		List<class_304> mine = new ArrayList<>();
		// Every bind whose id starts with key.torlelin, in the options' order.
		for (class_304 k : field_22787.field_1690.field_1839)
			if (k.method_1431().startsWith("key.torlelin")) mine.add(k);
		for (class_304 k : mine) {
			class_304 km = k;
			List<String> clashes = new ArrayList<>();
			// Clashes are collected only when method_1415() is false for this bind: the translated
			// names of other binds for which method_1435 returns true.
			if (!k.method_1415())
				for (class_304 o : field_22787.field_1690.field_1839)
					if (o != k && o.method_1435(k)) clashes.add(class_1074.method_4662(o.method_1431(), new Object[0]));
			String name = class_1074.method_4662(k.method_1431(), new Object[0]);
			// The name box is 92 pixels narrower, leaving room for the 88-wide button.
			widgets.add(new Box(x, y, w - 92, 20, (g, bx, by, bw, bh, a) -> {
				R.roundRect(g, bx, by, bw, bh, 4, R.fade(R.PANEL_2, a));
				// Without clashes the name sits centered; with them it moves up and a 70%-scale
				// warning line goes underneath.
				g.method_51433(field_22793, name, bx + 6, by + (clashes.isEmpty() ? 6 : 2), R.fade(R.TEXT, a), false);
				if (!clashes.isEmpty()) {
					g.method_51448().pushMatrix();
					g.method_51448().translate(bx + 6, by + 12);
					g.method_51448().scale(0.7f, 0.7f);
					g.method_51433(field_22793, ZHud.ellipsize(field_22793,
							"⚠ also used by: " + String.join(", ", clashes), (int) ((bw - 10) / 0.7f)),
							0, 0, R.fade(0xFFFFC04D, a), false);
					g.method_51448().popMatrix();
				}
			}));
			// Shows the waiting text only on the bind being captured, while capture is active.
			widgets.add(new Button(x + w - 88, y + 1, 88, () ->
					keyCapture != null && this.capturing == km ? "> press a key <"
							: km.method_16007().getString() + (km.method_1415() ? "" : ""),
					keyCapture == null, () -> {
						this.capturing = km;
						// The key handler clears keyCapture and calls this with the pressed code;
						// 256 maps to field_16237 and any other code goes through method_1447,
						// then the bind lookup and options are refreshed.
						this.keyCapture = code -> {
							class_3675.class_306 key = code == 256 ? class_3675.field_16237
									: class_3675.class_307.field_1668.method_1447(code);
							km.method_1422(key);
							class_304.method_1426();
							field_22787.field_1690.method_1640();
							this.capturing = null;
						};
					}));
			y += 23;
		}
		y += 4;
		// Reset every Torlelin binding to its default (doesn't touch vanilla controls).
		widgets.add(new Button(x, y, (w - 6) / 2, () -> "Reset Torlelin keys", false, () -> {
			// Resets only the key.torlelin bindings collected above.
			for (class_304 k : mine) k.method_1422(k.method_1429());
			class_304.method_1426();
			field_22787.field_1690.method_1640();
			showToast("Torlelin keys reset to defaults");
			buildTab();
		}));
		widgets.add(new Button(x + (w - 6) / 2 + 6, y, (w - 6) / 2, () -> "All Minecraft controls...", false,
				() -> field_22787.method_1507(new class_6599(this, field_22787.field_1690))));
		y += 24;
		widgets.add(new Label(x, y, w, () -> "Tip: Ctrl+F or just start typing to search every setting.", R.SUBTEXT, 0.75f));
		y += 14;
		// Key-bind conflicts: any physical key bound to 2+ controls at once.
		Map<String, List<String>> byKey = new LinkedHashMap<>();
		// Groups every bind by method_1428() in insertion order, skipping binds where
		// method_1415() is true or method_1423() is field_63465.
		for (class_304 k : field_22787.field_1690.field_1839) {
			if (k.method_1415() || k.method_1423() == class_304.class_11900.field_63465) continue;
			byKey.computeIfAbsent(k.method_1428(), s -> new ArrayList<>()).add(keyName(k.method_1431()));
		}
		List<String> conflicts = new ArrayList<>();
		// The second pass reports each shared key once, named by its first bind in options order,
		// and removes that group. Two binds on one key give one line "Key: Name A + Name B".
		for (class_304 k : field_22787.field_1690.field_1839) {
			if (k.method_1415() || k.method_1423() == class_304.class_11900.field_63465) continue;
			List<String> names = byKey.get(k.method_1428());
			if (names != null && names.size() > 1) {
				conflicts.add(k.method_16007().getString() + ": " + String.join(" + ", names));
				byKey.remove(k.method_1428()); // one entry per key
			}
		}
		widgets.add(new Label(x, y, w, () -> conflicts.isEmpty()
				? "✓ No key conflicts in any of your controls"
				: "⚠ " + conflicts.size() + " key" + (conflicts.size() == 1 ? " is" : "s are") + " used by more than one control (all mods):",
				conflicts.isEmpty() ? 0xFF5CFF8F : 0xFFFFC04D, 0.85f));
		y += 12;
		// At most 8 lines are listed; the rest are counted in the last label.
		for (int i = 0; i < Math.min(8, conflicts.size()); i++) {
			String line = conflicts.get(i);
			widgets.add(new Label(x + 6, y, w - 6,
					() -> ZHud.ellipsize(field_22793, line, (int) ((w - 6) / 0.75f)), R.SUBTEXT, 0.75f));
			y += 9;
		}
		if (conflicts.size() > 8)
			widgets.add(new Label(x + 6, y, w - 6, () -> "... and " + (conflicts.size() - 8) + " more (see All Minecraft controls)", R.SUBTEXT, 0.75f));
	}

	/** Music tab: now-playing card from Windows media or the Spotify Web API. */
	private void buildSpotify(int x, int y, int w) {
		ZConfig c = ZConfig.get();
		widgets.add(new Label(x, y, 50, () -> "Music", R.TEXT, 1f));
		widgets.add(new Label(x + 50, y + 1, w - 50, SpotifyClient::status, R.accent(), 0.75f));
		y += 14;
		// Writes through SpotifyClient.setSource instead of the config; the tick handler sees the
		// changed source and rebuilds, since the lower half of this tab depends on it.
		widgets.add(new Cycle(x, y, w, "Source", new String[]{"Windows media (no login)", "Spotify Web API"},
				() -> c.spotifySource, SpotifyClient::setSource));
		y += 20;
		widgets.add(new Box(x, y, w, 56, (g, bx, by, bw1, bh, a) -> {
			R.roundRect(g, bx, by, bw1, bh, 6, R.fade(R.PANEL_2, a));
			SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();
			if (np == null) {
				g.method_51433(field_22793, "Nothing playing right now", bx + 8, by + 24, R.fade(R.SUBTEXT, a), false);
				return;
			}
			// Album art is only available from Windows media.
			class_2960 art = c.spotifySource == 0 ? WindowsMedia.art() : null;
			int tx = bx + 8;
			if (art != null) {
				g.method_25293(class_10799.field_56883, art, bx + 6, by + 6, 0f, 0f, 44, 44, 96, 96, 96, 96,
						R.fade(0xFFFFFFFF, a));
				tx = bx + 56;
			}
			// Text width runs from tx to 8 pixels inside the right edge; the artist line is 64
			// shorter to leave room for the time.
			int tw = bx + bw1 - 8 - tx;
			g.method_51433(field_22793, ZHud.ellipsize(field_22793, np.title(), tw), tx, by + 8, R.fade(R.TEXT, a), false);
			g.method_51433(field_22793, ZHud.ellipsize(field_22793, np.artist(), tw - 64), tx, by + 20,
					R.fade(R.SUBTEXT, a), false);
			String t = R.formatTime(np.liveProgress()) + " / " + R.formatTime(np.durationMs());
			g.method_51433(field_22793, t, bx + bw1 - 8 - field_22793.method_1727(t), by + 20, R.fade(R.SUBTEXT, a), false);
			R.roundRect(g, tx, by + 34, tw, 3, 1, R.fade(R.STROKE, a));
			// Progress is capped at 1 and is 0 when the duration is 0; the bar is at least 2
			// pixels wide.
			float p = np.durationMs() > 0 ? Math.min(1f, (float) np.liveProgress() / np.durationMs()) : 0f;
			R.roundRect(g, tx, by + 34, Math.max(2, Math.round(tw * p)), 3, 1, R.fade(R.accent(), a));
			if (!np.playing()) g.method_51433(field_22793, "paused", tx, by + 42, R.fade(R.SUBTEXT, a), false);
		}));
		y += 60;
		// Source 0 gets transport buttons and returns early; any other source gets the Client ID
		// and login rows.
		if (c.spotifySource == 0) {
			// Windows media: transport buttons, no login.
			int cb = 40;
			int cx0 = x;
			widgets.add(new Button(cx0, y, cb, () -> "|\u25c0\u25c0", false,
					() -> WindowsMedia.command("prev")).tip("Previous track"));
			widgets.add(new Button(cx0 + cb + 4, y, cb, () -> {
				SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();
				return np != null && np.playing() ? "\u25ae\u25ae" : "\u25b6";
			}, true, () -> WindowsMedia.command("play")).tip("Play / pause"));
			widgets.add(new Button(cx0 + (cb + 4) * 2, y, cb, () -> "\u25b6\u25b6|", false,
					() -> WindowsMedia.command("next")).tip("Next track"));
			widgets.add(new Toggle(x + w - 100, y, 100, "Album art", () -> c.musicArt, v -> c.musicArt = v));
			y += 24;
			widgets.add(new Label(x, y, w, () -> "Reads what Windows shows in the volume flyout: works with free", R.SUBTEXT, 0.75f));
			y += 9;
			widgets.add(new Label(x, y, w, () -> "Spotify, no login, nothing to set up. Just play music in the Spotify app.", R.SUBTEXT, 0.75f));
			return;
		}
		// Spotify Web API: client ID + login.
		widgets.add(new Label(x, y, w, () -> "Client ID: " + (c.spotifyClientId.isEmpty() ? "(not set)" : mask(c.spotifyClientId))
				+ "   - Web API needs Spotify Premium (Spotify's rule)", R.SUBTEXT, 0.75f));
		y += 11;
		int bw = (w - 8) / 3;
		widgets.add(new Button(x, y, bw, () -> "Paste Client ID", false, () -> {
			String clip = field_22787.field_1774.method_1460().trim();
			// Accepts 16 to 64 letters or digits.
			if (clip.matches("[A-Za-z0-9]{16,64}")) {
				c.spotifyClientId = clip;
				ZConfig.save();
				showToast("Client ID saved");
			} else showToast("Clipboard doesn't look like a Spotify Client ID");
		}));
		widgets.add(new Button(x + bw + 4, y, bw, () -> SpotifyClient.isLoginInProgress() ? "Waiting..."
				: SpotifyClient.isConnected() ? "Reconnect" : "Connect", true, () -> {
					// Ignored while a login is already in progress.
					if (SpotifyClient.isLoginInProgress()) return;
					// beginLogin returns null when no Client ID is set; its callback turns
					// messages into toasts.
					String url = SpotifyClient.beginLogin(msg -> showToast(msg));
					if (url == null) { showToast("Paste your Client ID first"); return; }
					// The link is copied before the browser is tried, so a failed launch still
					// leaves it on the clipboard.
					field_22787.field_1774.method_1455(url);
					try {
						class_156.method_668().method_673(URI.create(url));
						showToast("Opened Spotify login in your browser (link also copied)");
					} catch (Exception e) {
						showToast("Login link copied, paste it in your browser");
					}
				}));
		widgets.add(new Button(x + (bw + 4) * 2, y, bw, () -> "Disconnect", false, () -> {
			SpotifyClient.disconnect();
			showToast("Disconnected from Spotify");
		}));
		y += 22;
		widgets.add(new Label(x, y, w, () -> "Setup: developer.spotify.com/dashboard > Create app, Redirect URI:", R.SUBTEXT, 0.75f));
		y += 9;
		widgets.add(new Label(x, y, w, () -> "http://127.0.0.1:43110/callback, tick Web API, copy the Client ID.", R.SUBTEXT, 0.75f));
	}

	private static String mask(String id) {
		// Up to 8 characters are shown whole; longer ones keep the first and last 4:
		// "123456789012345" reads "1234...2345".
		return id.length() <= 8 ? id : id.substring(0, 4) + "..." + id.substring(id.length() - 4);
	}

	@Override
	public void method_25393() {
		super.method_25393();
		// Music: rebuild when the source changes.
		if ("Music".equals(TABS[tab]) && spotifySourceBuilt != ZConfig.get().spotifySource) {
			// Only while the Music tab is shown, a source change from anywhere causes one rebuild
			// without the slide-in.
			spotifySourceBuilt = ZConfig.get().spotifySource;
			buildTab();
			content = 1f;
		}
	}

	/**
	 * Source the Music tab was last built for; tab clicks refresh it so opening Music doesn't
	 * cause an extra rebuild on the next tick.
	 */
	private int spotifySourceBuilt = ZConfig.get().spotifySource;
	private IntConsumer keyCapture; // non-null while waiting for a key press

	@Override
	public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
		// The background fades with the same eased open value as the panel.
		float a = R.easeOutCubic(open);
		// With field_1687 null the MenuStyle background is drawn; otherwise a dark gradient,
		// lighter while the glass look is on.
		if (field_22787.field_1687 == null) {
			MenuStyle.background(g, field_22789, field_22790, a);
		} else {
			g.method_25296(0, 0, field_22789, field_22790, R.fade(MenuLook.glass() ? 0x60000000 : 0xC0000000, a),
					R.fade(MenuLook.glass() ? 0x90050508 : 0xE0050508, a));
		}
		MenuLook.blurBehind(g);
	}

	@Override
	public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
		// This screen's frame time is reported to the profiler under ZProf.MENUS. end runs in
		// finally, so an exception still closes the sample.
		long pz = ZProf.begin();
		try {
			renderMenu(g, mouseX, mouseY, partialTick);
		} finally {
			ZProf.end(ZProf.MENUS, pz);
		}
	}

	private void renderMenu(class_332 g, int mouseX, int mouseY, float partialTick) {
		long now = System.nanoTime();
		// Frame time is capped at 0.1 s, so after a stall the animations take one bounded step.
		float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
		lastFrame = now;
		// Once the menu is mostly open, maybe show the "what's new" popup.
		if (!popupChecked && !closing && open > 0.5f) {
			popupChecked = true;
			field_22787.execute(() -> {
				if (field_22787.field_1755 == this) WhatsNewPopup.maybeShow(field_22787, this);
			});
		}
		// Closing moves faster (18) than opening (11).
		open = R.approach(open, closing ? 0f : 1f, closing ? 18f : 11f, dt);
		// Close animation done: save and go back to the parent screen.
		if (closing && open <= 0.02f) {
			// Saves the config, runs method_1640, runs method_1521 only when glintDirty is set,
			// then shows the parent; the return skips drawing this frame.
			ZConfig.save();
			field_22787.field_1690.method_1640();
			if (glintDirty) field_22787.method_1521();
			field_22787.method_1507(parent);
			return;
		}
		content = R.approach(content, 1f, 7f, dt);
		float a = R.easeOutCubic(open);
		// Opening grows from 90% with a slight overshoot, closing shrinks only to 94%, and both
		// are multiplied by fit().
		float scale = (closing ? 0.94f + 0.06f * a : 0.9f + 0.1f * R.easeOutBack(open)) * fit();
		// The mouse is mapped once into unscaled menu coordinates; everything below hit-tests in
		// that space.
		mouseX = (int) Math.round(ux(mouseX));
		mouseY = (int) Math.round(uy(mouseY));
		int px = px(), py = py();
		int accent = R.accent();
		g.method_51448().pushMatrix();
		// Scales around the window center, the transform ux/uy undo.
		g.method_51448().translate(field_22789 / 2f, field_22790 / 2f);
		g.method_51448().scale(scale, scale);
		g.method_51448().translate(-field_22789 / 2f, -field_22790 / 2f);
		// The glow strength pulses between 0.30 and 0.60.
		float breathe = 0.45f + 0.15f * (float) Math.sin(R.time() * 1.6f);
		int rad = ZConfig.get().uiRadius;
		boolean glass = MenuLook.glass();
		R.glow(g, px, py, PW, PH, rad, R.fade(accent, a * breathe), 6);
		MenuLook.panel(g, px, py, PW, PH, rad, a);
		// Accent light sweeping along the top edge.
		for (int i = 0; i < PW - 20; i += 2) {
			// A light band moves along the top edge in 2-pixel steps; segments weaker than 0.02
			// are skipped.
			float s = R.sweep((float) i / (PW - 20), 5f);
			if (s > 0.02f) g.method_25294(px + 10 + i, py, px + 12 + i, py + 1, R.fade(R.withAlpha(accent, (int) (255f * s)), a));
		}
		// Sidebar.
		R.roundRect(g, px + 1, py + 1, SIDEBAR, PH - 2, Math.max(0, rad - 1),
				R.fade(glass ? R.withAlpha(R.PANEL, 85) : MenuLook.alpha(R.PANEL), a));
		g.method_25294(px + SIDEBAR, py + 1, px + SIDEBAR + 1, py + PH - 1, R.fade(R.STROKE, a));
		// Logo, letter by letter so the sweep can tint each one.
		g.method_51448().pushMatrix();
		g.method_51448().translate(px + 12, py + 12);
		g.method_51448().scale(1.35f, 1.35f);
		String logo = "TORLELIN";
		int lx = 0;
		// Letters are drawn one by one and advanced by their own width, so each gets its own color
		// along the sweep.
		for (int i = 0; i < logo.length(); i++) {
			String ch = String.valueOf(logo.charAt(i));
			int col = R.lerpColor(R.TEXT, accent | 0xFF000000, R.sweep((float) i / (logo.length() - 1), 4f) * 0.8f);
			g.method_51433(field_22793, ch, lx, 0, R.fade(col, a), false);
			lx += field_22793.method_1727(ch);
		}
		g.method_51448().popMatrix();
		g.method_25294(px + 12, py + 26, px + 12 + 24, py + 27, R.fade(accent, a));
		g.method_51433(field_22793, "client", px + 40, py + 23, R.fade(R.SUBTEXT, a), false);
		// Tabs: hover highlights, the sliding selection indicator, then the labels.
		int tabY0 = py + 36;
		float targetY = tabY0 + tab * TAB_H;
		// Slides toward the selected row each frame.
		indicatorY = indicatorY < 0f ? targetY : R.approach(indicatorY, targetY, 16f, dt);
		// Hover and clicks stay off while closing or until the panel is 90% open, the same guard
		// the click handler uses.
		boolean interactive = !closing && open > 0.9f;
		for (int i = 0; i < TABS.length; i++) {
			int ty = tabY0 + i * TAB_H;
			// The hover box spans the sidebar minus 6 pixels on each side and the row minus its
			// 2-pixel gap.
			boolean hov = interactive && mouseX >= px + 6 && mouseX < px + SIDEBAR - 6 && mouseY >= ty
					&& mouseY < ty + TAB_H - 2;
			tabHover[i] = R.approach(tabHover[i], hov ? 1f : 0f, 14f, dt);
			if (tabHover[i] > 0.01f) R.roundRect(g, px + 6, ty, 88, TAB_H - 2, 5, R.fade(0xFF1C1C25, a * tabHover[i]));
		}
		int iy = Math.round(indicatorY);
		R.roundRect(g, px + 6, iy, 88, TAB_H - 2, 5, R.fade(R.withAlpha(accent, 48), a));
		R.roundRect(g, px + 6, iy + 3, 2, Math.max(3, TAB_H - 8), 1, R.fade(accent, a));
		for (int i = 0; i < TABS.length; i++) {
			int ty = tabY0 + i * TAB_H;
			// Each label fades in and slides in from 8 pixels left, staggered by index.
			float ti = R.easeOutCubic(R.stagger(open, i, TABS.length));
			float ta = a * ti;
			int slideIn = Math.round((1f - ti) * -8f);
			boolean sel = i == tab;
			int col = sel ? R.TEXT : R.lerpColor(R.SUBTEXT, R.TEXT, tabHover[i]);
			int shift = Math.round(tabHover[i] * 2f) + slideIn;
			// Centers an 8-pixel line of text in the row.
			int tyo = ty + (TAB_H - 2 - 8) / 2 + 1;
			g.method_51433(field_22793, TAB_ICONS[i], px + 14 + shift, tyo, R.fade(sel ? accent : col, ta), false);
			g.method_51433(field_22793, TABS[i], px + 26 + shift, tyo, R.fade(col, ta), false);
		}
		// Version in the bottom-left corner; hovering shows "new" (click opens What's new).
		String ver = "v" + TorlelinClient.VERSION;
		// The hover area reaches 30 pixels past the version text to cover the "new" word.
		boolean verHov = interactive && mouseX >= px + 12 && mouseX < px + 12 + field_22793.method_1727(ver) + 30
				&& mouseY >= py + PH - 14 && mouseY < py + PH - 4;
		g.method_51433(field_22793, ver, px + 12, py + PH - 13, R.fade(verHov ? accent : 0xFF4A4A58, a), false);
		if (verHov) g.method_51433(field_22793, "new", px + 16 + field_22793.method_1727(ver), py + PH - 13, R.fade(accent, a), false);
		// Tab title + underline that grows with the content animation.
		int cx = px + SIDEBAR + 12;
		float hc = R.easeOutCubic(content);
		g.method_51448().pushMatrix();
		g.method_51448().translate(cx + (1f - hc) * 6f, py + 14);
		g.method_51448().scale(1.2f, 1.2f);
		g.method_51433(field_22793, TABS[tab], 0, 0, R.fade(R.TEXT, a * hc), false);
		g.method_51448().popMatrix();
		// The underline grows from the title to 12 pixels before the right edge as content
		// animates in.
		g.method_25294(cx, py + 30, cx + Math.round((px + PW - 12 - cx) * hc), py + 31, R.fade(R.STROKE, a));
		// Search box in the top-right corner.
		search.x = px + PW - 12 - search.w;
		// Placed every frame, since the menu size can change.
		search.y = py + 9;
		// The mouse is passed far off screen when input is off, so nothing highlights.
		search.render(g, interactive ? mouseX : -10000, interactive ? mouseY : -10000, dt, a);
		if (search.value.isEmpty() && !search.focused)
			g.method_51433(field_22793, "\u2315", search.x + search.w - 11, search.y + 4, R.fade(R.SUBTEXT, a), false);
		// Content, scrolled and clipped to the view when it doesn't fit.
		float maxS = maxScroll();
		// Clamped every frame because contentBottom or the menu height may have changed.
		scrollTarget = Math.max(0f, Math.min(maxS, scrollTarget));
		scroll = R.approach(scroll, scrollTarget, 18f, dt);
		int sc = Math.round(scroll);
		boolean scrolls = maxS > 0f;
		boolean inView = mouseY >= viewTop() && mouseY < viewBottom();
		// While the content scrolls, the mouse reaches widgets only inside the view band, and y is
		// shifted by the scroll to match the unscrolled widget positions.
		int imx = interactive && (inView || !scrolls) ? mouseX : -10000;
		int imy = interactive && (inView || !scrolls) ? mouseY + sc : -10000;
		if (scrolls) g.method_44379(px + SIDEBAR + 1, viewTop(), px + PW - 1, viewBottom());
		g.method_51448().pushMatrix();
		g.method_51448().translate(0f, -sc);
		int n = widgets.size();
		for (int i = 0; i < n; i++) {
			W wd = widgets.get(i);
			// Widgets more than 4 pixels outside the visible band are skipped while scrolling.
			if (scrolls && (wd.y + wd.h < viewTop() + sc - 4 || wd.y > viewBottom() + sc + 4)) continue; // off-screen
			// Each widget slides in 10 pixels from the right and fades, staggered by list index;
			// the mouse x is shifted by the same slide so hovering lines up.
			float wi = R.easeOutCubic(R.stagger(content, i, n));
			float slide = (1f - wi) * 10f;
			g.method_51448().pushMatrix();
			g.method_51448().translate(slide, 0f);
			wd.render(g, imx - Math.round(slide), imy, dt, a * wi);
			g.method_51448().popMatrix();
		}
		g.method_51448().popMatrix();
		if (scrolls) {
			g.method_44380();
			// Fades at the clipped edges + scrollbar.
			if (sc > 1)
				g.method_25296(px + SIDEBAR + 1, viewTop(), px + PW - 1, viewTop() + 8, R.fade(R.withAlpha(R.BG, 192), a),
						R.fade(R.withAlpha(R.BG, 0), a));
			if (sc < maxS - 1f)
				g.method_25296(px + SIDEBAR + 1, viewBottom() - 10, px + PW - 1, viewBottom(),
						R.fade(R.withAlpha(R.BG, 0), a), R.fade(R.withAlpha(R.BG, 192), a));
			int trackH = viewBottom() - viewTop() - 4;
			// Thumb size follows the visible share: trackH 300 and maxS 100 give 300 * 300 / 400 =
			// 225, never below 16.
			int thumbH = Math.max(16, Math.round(trackH * trackH / (trackH + maxS)));
			// Position follows scroll over maxS along the free track length.
			int thumbY = viewTop() + 2 + Math.round((trackH - thumbH) * (scroll / maxS));
			g.method_25294(px + PW - 5, viewTop() + 2, px + PW - 3, viewTop() + 2 + trackH, R.fade(0x20FFFFFF, a));
			R.roundRect(g, px + PW - 6, thumbY, 4, thumbH, 2, R.fade(R.withAlpha(accent, 192), a));
		}
		// Tooltip after a short hover delay.
		W hov = null;
		if (interactive && (inView || !scrolls))
			for (W wd : widgets) if (wd.tip != null && wd.hovered(mouseX, mouseY + sc)) hov = wd;
		// The hover timer restarts whenever the hovered widget changes, including to none.
		if (hov != hoverWidget) {
			hoverWidget = hov;
			hoverSince = System.currentTimeMillis();
		}
		if (hov != null) {
			// Fully hidden until 450 ms of hovering, fully shown at 600 ms.
			float ta = a * R.clamp01((System.currentTimeMillis() - hoverSince - 450) / 150f);
			if (ta > 0.01f) drawTip(g, hov.tip, mouseX, mouseY, ta);
		}
		// Resize grip in the bottom-right corner.
		boolean gripHov = interactive && mouseX >= px + PW - 14 && mouseX < px + PW && mouseY >= py + PH - 14
				&& mouseY < py + PH;
		// Accent while resizing or hovered, dim otherwise.
		int gc = R.fade(!resizing && !gripHov ? R.withAlpha(R.SUBTEXT, 144) : accent, a);
		// Three small marks on each edge of the corner, 3 pixels apart.
		for (int k = 0; k < 3; k++) {
			int o = 5 + k * 3;
			g.method_25294(px + PW - o, py + PH - 4, px + PW - o + 2, py + PH - 3, gc);
			g.method_25294(px + PW - 4, py + PH - o, px + PW - 3, py + PH - o + 2, gc);
		}
		// Toast: fades in, holds, fades out.
		if (toast != null) {
			long left = toastUntil - System.currentTimeMillis();
			if (left <= 0) {
				toast = null;
			} else {
				// Fades in over the first 150 ms and out over the last 400 ms of its 3500 ms life,
				// sliding up 6 pixels as it appears.
				float ta = a * R.clamp01(left / 400f) * R.clamp01((3500 - left) / 150f);
				// The text is cut to PW - 40.
				String s = ZHud.ellipsize(field_22793, toast, PW - 40);
				int tw = field_22793.method_1727(s) + 16;
				int tx = px + (PW - tw) / 2;
				int ty = py + PH - 26 + Math.round((1f - ta) * 6f);
				R.roundRect(g, tx, ty, tw, 16, 5, R.fade(0xF01A1A22, ta));
				g.method_25294(tx, ty + 15, tx + tw, ty + 16, R.fade(accent, ta));
				g.method_51433(field_22793, s, tx + 8, ty + 4, R.fade(R.TEXT, ta), false);
			}
		}
		g.method_51448().popMatrix();
	}

	/** Menu scale: the user's Menu size, shrunk further if the window is too small. */
	private float fit() {
		// Also shrinks the menu to keep a 4-pixel margin per side: a 480-high window with PH 344
		// at Menu size 150% gives min(1.5, 472 / 344) = about 1.37.
		float user = ZConfig.get().menuScale / 100f;
		return Math.min(user, Math.min((field_22790 - 8f) / PH, (field_22789 - 8f) / PW));
	}

	/** Screen coordinates to unscaled menu coordinates (the menu scales around the center). */
	private double ux(double mx) {
		// Undoes the render scaling: at fit 0.8 in an 854-wide window, screen x 827 maps to 427 +
		// 400 / 0.8 = 927.
		return field_22789 / 2.0 + (mx - field_22789 / 2.0) / fit();
	}

	private double uy(double my) {
		return field_22790 / 2.0 + (my - field_22790 / 2.0) / fit();
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubleClick) {
		// Clicks during the animations are swallowed and return true, so nothing behind the menu
		// reacts.
		if (closing || open < 0.9f) return true;
		double mx = ux(event.comp_4798());
		double my = uy(event.comp_4799());
		int button = event.method_74245();
		int px = px(), py = py();
		// The search box always sees the click first.
		boolean inSearch = search.click(mx, my, button);
		boolean inContent = my >= viewTop() && my < viewBottom();
		// Content-space y for hit-testing widgets; text fields then lose focus unless this click
		// is inside them within the view.
		double cmy = my + Math.round(scroll);
		// Clicking anywhere else unfocuses the text fields.
		for (W wd : widgets)
			if (wd instanceof ZWidgets.TextField tf && (!inContent || !tf.hovered(mx, cmy))) tf.focused = false;
		if (inSearch) {
			// Button 1 in the search box also rebuilds the results.
			if (button == 1) searchChanged();
			return true;
		}
		// Resize grip.
		if (button == 0 && mx >= px + PW - 14 && mx < px + PW && my >= py + PH - 14 && my < py + PH) {
			// Keeps raw screen coordinates and the size at press time for the drag handler.
			resizing = true;
			resizeX = event.comp_4798();
			resizeY = event.comp_4799();
			resizeW = PW;
			resizeH = PH;
			return true;
		}
		// Version label opens What's new.
		String ver = "v" + TorlelinClient.VERSION;
		// Same area as the hover test in the render pass.
		if (mx >= px + 12 && mx < px + 12 + field_22793.method_1727(ver) + 30 && my >= py + PH - 14 && my < py + PH - 4) {
			field_22787.method_1507(new WhatsNewScreen(this));
			return true;
		}
		int tabY0 = py + 36;
		for (int i = 0; i < TABS.length; i++) {
			int ty = tabY0 + i * TAB_H;
			if (mx >= px + 6 && mx < px + SIDEBAR - 6 && my >= ty && my < ty + TAB_H - 2) {
				// Clicking any tab ends a search; setting tab to -1 makes the check below see a
				// change even for the current tab.
				if (!search.value.isEmpty()) {
					// leaving search: force a rebuild even on the same tab
					search.value = "";
					search.focused = false;
					tab = -1;
				}
				if (tab != i) {
					UiSound.click();
					tab = i;
					lastTab = i;
					// Refreshes the Music marker so the tick handler doesn't rebuild a tab just
					// built.
					spotifySourceBuilt = ZConfig.get().spotifySource;
					buildTab();
				}
				return true;
			}
		}
		// Widgets only get clicks inside the view band; the first one that takes it stops the loop
		// and plays the click sound.
		if (inContent) {
			for (W wd : widgets) {
				if (wd.click(mx, cmy, button)) {
					UiSound.click();
					return true;
				}
			}
		}
		return super.method_25402(event, doubleClick);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double sx, double sy) {
		double mx = ux(mouseX), my = uy(mouseY);
		// Scrolls only when the content can scroll and the pointer is over the content area; each
		// notch moves 28 pixels.
		if (maxScroll() > 0f && mx >= px() + SIDEBAR && mx < px() + PW && my >= viewTop() && my < viewBottom()) {
			scrollTarget = (float) Math.max(0.0, Math.min(maxScroll(), scrollTarget - sy * 28.0));
			return true;
		}
		return super.method_25401(mouseX, mouseY, sx, sy);
	}

	@Override
	public boolean method_25403(class_11909 event, double dragX, double dragY) {
		if (resizing) {
			// The menu is centered, so each side moves by the drag: double it.
			float s = fit();
			ZConfig c = ZConfig.get();
			// Dividing by fit() turns screen pixels into menu pixels: at fit 1, dragging 20 pixels
			// right from a 430-wide start gives 470.
			c.menuWidth = Math.max(380, Math.min(900, (int) Math.round(resizeW + 2.0 * (event.comp_4798() - resizeX) / s)));
			c.menuHeight = Math.max(300, Math.min(640, (int) Math.round(resizeH + 2.0 * (event.comp_4799() - resizeY) / s)));
			int ow = PW, oh = PH;
			applySize();
			// Rebuilds only when the clamped size really changed, and without the slide-in.
			if (ow != PW || oh != PH) {
				buildTab();
				content = 1f;
			}
			return true;
		}
		// Every widget gets the drag in content space.
		for (W wd : widgets) wd.drag(ux(event.comp_4798()), uy(event.comp_4799()) + Math.round(scroll));
		return true;
	}

	@Override
	public boolean method_25406(class_11909 event) {
		// Release ends any resize, then saves, so slider and picker changes reach the config file
		// here.
		resizing = false;
		for (W wd : widgets) wd.release();
		ZConfig.save();
		return true;
	}

	@Override
	public boolean method_25404(class_11908 event) {
		int key = event.comp_4795();
		// Bit 2 of the modifier field is read as Ctrl.
		boolean ctrl = (event.comp_4797() & 2) != 0;
		// Waiting for a new key bind: this key is it.
		if (keyCapture != null) {
			// Capture comes before everything, close keys included, so any key can be bound;
			// keyCapture is cleared before the consumer runs.
			IntConsumer cap = keyCapture;
			keyCapture = null;
			cap.accept(key);
			buildTab();
			content = 1f;
			return true;
		}
		// The search box gets keys before any other focused field.
		if (search.focused) {
			search.key(key, ctrl);
			return true;
		}
		for (W wd : widgets) {
			if (wd instanceof ZWidgets.TextField tf && tf.focused) {
				tf.key(key, ctrl);
				return true;
			}
		}
		if (key == 70 && ctrl) { // Ctrl+F
			search.focused = true;
			return true;
		}
		// Esc or right shift closes with the fade-out animation.
		if (key == 256 || key == 344) {
			// Starts the fade-out instead of closing at once.
			method_25419();
			return true;
		}
		return super.method_25404(event);
	}

	@Override
	public boolean method_25400(class_11905 event) {
		// Typed characters are dropped while waiting for a key bind.
		if (keyCapture != null) return true;
		if (search.typed(event.comp_4793())) return true;
		for (W wd : widgets)
			if (wd instanceof ZWidgets.TextField tf && tf.typed(event.comp_4793())) return true;
		// Typing a letter anywhere starts a search.
		if (Character.isLetter(event.comp_4793()) && System.currentTimeMillis() - openedAt > 300) {
			// Only letters start a search, and only 300 ms after the screen was created.
			search.focused = true;
			return search.typed(event.comp_4793());
		}
		return super.method_25400(event);
	}

	/** Word-wrapped tooltip, kept inside the menu. */
	private void drawTip(class_332 g, String text, int mx, int my, float a) {
		// Greedy wrap: a word stays on the line unless the line would pass 170 pixels; a single
		// wider word keeps a line of its own, unbroken.
		List<String> lines = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (String word : text.split(" ")) {
			if (cur.length() > 0 && field_22793.method_1727(cur + " " + word) > 170) {
				lines.add(cur.toString());
				cur.setLength(0);
			}
			if (cur.length() > 0) cur.append(" ");
			cur.append(word);
		}
		if (cur.length() > 0) lines.add(cur.toString());
		int tw = 0;
		for (String l : lines) tw = Math.max(tw, field_22793.method_1727(l));
		int th = lines.size() * 10 + 6;
		// Placed 10 right and 12 below the pointer, pushed left and up to stay inside the panel.
		int tx = Math.min(mx + 10, px() + PW - tw - 14);
		int ty = Math.min(my + 12, py() + PH - th - 4);
		g.method_71048();
		R.roundRect(g, tx, ty, tw + 10, th, 4, R.fade(0xF5141419, a));
		g.method_25294(tx, ty, tx + 2, ty + th, R.fade(R.accent(), a));
		for (int i = 0; i < lines.size(); i++)
			g.method_51433(field_22793, lines.get(i), tx + 6, ty + 4 + i * 10, R.fade(R.TEXT, a), false);
	}

	@Override
	public void method_25419() {
		// Only starts the fade-out; the render pass finishes the close once open reaches 0.02.
		closing = true;
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	/** Short toggle labels for the HUD module grid. */
	private static String shortName(HudModule m) {
		// Known ids get fixed short labels; other names up to 12 characters stay whole and longer
		// ones are cut to 11 plus a dot, so "Potion timers" becomes "Potion time.".
		switch (m.id) {
			case "keystrokes": return "Keystrokes";
			case "combo": return "Combo";
			case "effects": return "Effects";
			case "coords": return "Coords";
			case "session": return "Session";
			case "server": return "Server/TPS";
			case "totems": return "Totem pops";
			case "inventory": return "Inventory";
			case "itemcount": return "Item count";
			case "cooldowns": return "Cooldowns";
			case "durability": return "Durability";
			case "status": return "Sprint/sneak";
			case "compass": return "Direction";
			default: return m.name.length() > 12 ? m.name.substring(0, 11) + "." : m.name;
		}
	}
}
