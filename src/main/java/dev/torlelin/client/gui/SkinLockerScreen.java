/*
 * Shows a panel with a preview of the selected library skin on the left, a paged grid of library
 * skins on the right, and two rows of buttons. The skin list is ZConfig.get().skins, read fresh on
 * each frame and click. selected and page are only indexes into it: current() clamps selected
 * before each read, and the render pass clamps page. buttons() builds the same layout for drawing
 * and for clicks, so each button is hit-tested at the rectangle it was drawn in and is dispatched
 * by its label text.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;
import dev.torlelin.client.skin.ModrinthSkins;
import dev.torlelin.client.skin.SkinLibrary;
import dev.torlelin.client.skin.SkinUploader;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * The Locker: a preview of the selected skin on the left, the skin
 * library on the right, and Apply uploads the selected skin to the
 * player's account.
 */
public class SkinLockerScreen extends class_437 {

	private final class_437 parent;
	/**
	 * Index into the skin list. It can point past the end after a delete until current() clamps
	 * it.
	 */
	private int selected = 0;
	/**
	 * Shelf page. Scrolling changes it without bounds, and the render pass clamps it to
	 * 0..pages-1.
	 */
	private int page = 0;
	private boolean back = false;
	/**
	 * Opening animation progress from 0 toward 1. It is eased into the alpha a that fades every
	 * drawn element.
	 */
	private float open = 0f;
	private long lastFrame = System.nanoTime();

	/**
	 * Toast text and the wall-clock millisecond time when it hides. Both are volatile because say
	 * is also handed to SkinUploader.applyAsync as a callback.
	 */
	private volatile String status;
	private volatile long statusUntil;

	public SkinLockerScreen(class_437 parent) {
		super(class_2561.method_43470("Locker"));
		this.parent = parent;
	}

	// panel rect
	private int pw() { return Math.min(this.field_22789 - 16, 470); }
	/**
	 * Width and height are capped by the window size minus 16 px. For example, a 300-tall window
	 * gives ph 284 and py 8.
	 */
	private int ph() { return Math.min(this.field_22790 - 16, 290); }
	private int px() { return (this.field_22789 - pw()) / 2; }
	private int py() { return Math.max(8, (this.field_22790 - ph()) / 2); }

	/**
	 * A new message replaces the old one and stays visible for six seconds from this call.
	 */
	private void say(String s) {
		this.status = s;
		this.statusUntil = System.currentTimeMillis() + 6000;
	}

	/**
	 * Returns null when the library is empty. Otherwise it first clamps selected to 0..size-1, so
	 * after deleting the last entry the new last entry becomes selected.
	 */
	private ZConfig.SkinEntry current() {
		List<ZConfig.SkinEntry> l = ZConfig.get().skins;
		if (l.isEmpty()) return null;
		this.selected = Math.max(0, Math.min(l.size() - 1, this.selected));
		return l.get(this.selected);
	}

	@Override
	public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
		// in a world the game stays visible behind the panel, otherwise the menu backdrop
		if (this.field_22787.field_1687 != null)
			MenuStyle.inGameBackground(g, this.field_22789, this.field_22790);
		else
			MenuStyle.background(g, this.field_22789, this.field_22790, 1f);
	}

	/**
	 * Every button is 18 px tall. The label is also the action key in the click switch, so
	 * changing a label's text means changing its case there too.
	 */
	private record Btn(int x, int y, int w, String label, boolean primary) {
		boolean hit(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + 18;
		}
	}

	/**
	 * Anchored 48 px above the panel bottom: the left column has Apply above Arms/Show, and the
	 * right column has three link buttons above four action buttons. Labels change with
	 * upload-busy, slim and back state, which is why the click switch lists both forms of a label.
	 */
	private List<Btn> buttons() {
		int px = px(), py = py(), pw = pw(), ph = ph();
		ZConfig.SkinEntry e = current();
		List<Btn> b = new ArrayList<>();
		int lx = px + 10, bw = 150, by = py + ph - 48;
		b.add(new Btn(lx, by, bw, SkinUploader.busy() ? "Applying..." : "Apply to my account", true));
		b.add(new Btn(lx, by + 22, 73, e == null || !e.slim ? "Arms: wide" : "Arms: slim", false));
		b.add(new Btn(lx + 77, by + 22, 73, this.back ? "Show front" : "Show back", false));
		// right column
		int rx = px + 170, rw = pw - 180, bw3 = (rw - 8) / 4;
		// Four buttons with 3 px gaps, the last taking the remainder so the row ends flush. For
		// example, rw 290 gives bw3 70, and Back gets 290 - 219 = 71.
		b.add(new Btn(rx, by + 22, bw3, "Add PNG", true));
		b.add(new Btn(rx + bw3 + 3, by + 22, bw3, "Delete", false));
		b.add(new Btn(rx + (bw3 + 3) * 2, by + 22, bw3, "Cosmetics", false));
		b.add(new Btn(rx + (bw3 + 3) * 3, by + 22, rw - (bw3 + 3) * 3, "Back", false));
		// Three link buttons with 4 px gaps, the last again taking the leftover width.
		int t3 = (rw - 8) / 3;
		b.add(new Btn(rx, by, t3, "Skins folder", false));
		b.add(new Btn(rx + t3 + 4, by, t3, "Modrinth skins", false));
		b.add(new Btn(rx + (t3 + 4) * 2, by, rw - (t3 + 4) * 2, "Official skin page", false));
		return b;
	}

	/**
	 * Tiles sit on a 62 px pitch across the right column, which is the panel width minus 180. For
	 * example, 470 - 180 = 290 gives 4 columns. At least 2 columns are kept.
	 */
	private int cols() {
		return Math.max(2, (pw() - 180) / 62);
	}

	/**
	 * Removes the header and button areas (90 px) and fits 66 px tile rows. For example, ph 290
	 * gives 200 / 66 = 3 rows.
	 */
	private int rows() {
		return Math.max(1, (ph() - 36 - 54) / 66);
	}

	@Override
	public void method_25394(class_332 g, int mx, int my, float pt) {
		super.method_25394(g, mx, my, pt);

		long now = System.nanoTime();
		// Frame time in seconds, capped at 0.1 so a stall does not make the open animation jump.
		float dt = Math.min(0.1f, (now - this.lastFrame) / 1_000_000_000f);
		this.lastFrame = now;
		this.open = R.approach(this.open, 1f, 8f, dt);
		float a = R.easeOutCubic(this.open);

		int px = px(), py = py(), pw = pw(), ph = ph(), acc = R.accent();
		int rad = Math.max(2, ZConfig.get().uiRadius);

		R.glow(g, px, py, pw, ph, rad, R.fade(acc, a * 0.3f), 4);
		MenuLook.panel(g, px, py, pw, ph, rad, a);
		g.method_51433(this.field_22793, "\u2654 Locker \u00b7 Skins", px + 12, py + 10, R.fade(R.TEXT, a), false);
		String hint = ZConfig.get().skins.size() + " / 60 skins \u00b7 drop PNG files on this window to add";
		// Width left for the hint to the right of the title, inside the 12 px padding.
		int hintRoom = pw - 24 - this.field_22793.method_1727("\u2654 Locker \u00b7 Skins") - 10;
		g.method_51448().pushMatrix();
		// Moves the origin to the right inner edge so the hint can be right-aligned by drawing it
		// at minus its own width.
		g.method_51448().translate(px + pw - 12, py + 11);
		g.method_51448().scale(0.75f, 0.75f);
		// The hint is drawn at 0.75 scale, so the pixel limit is divided by 0.75 to become
		// unscaled text width.
		String hs = ZHud.ellipsize(this.field_22793, hint, (int) (hintRoom / 0.75f));
		g.method_51433(this.field_22793, hs, -this.field_22793.method_1727(hs), 0, R.fade(R.SUBTEXT, a * 0.8f), false);
		g.method_51448().popMatrix();

		// ── preview stage (left) ──
		int sx = px + 10, sy = py + 26, sw = 150, sh = ph - 80;
		R.roundRect(g, sx, sy, sw, sh, 8, R.fade(R.PANEL, a));
		// floor glow
		g.method_25296(sx, sy + sh - 30, sx + sw, sy + sh, R.withAlpha(acc, 0), R.withAlpha(acc, (int)(40 * a)));
		ZConfig.SkinEntry cur = current();
		if (cur == null) {
			String s1 = "No skins yet", s2 = "Add PNG or drop files";
			g.method_51433(this.field_22793, s1, sx + (sw - this.field_22793.method_1727(s1)) / 2, sy + sh / 2 - 10, R.fade(R.SUBTEXT, a), false);
			g.method_51433(this.field_22793, s2, sx + (sw - this.field_22793.method_1727(s2)) / 2, sy + sh / 2 + 2, R.fade(R.SUBTEXT, a), false);
		} else {
			class_2960 tex = SkinLibrary.texture(cur);
			// Preview pixel scale from the stage height, bounded to 2..5, for a model 16 texels
			// wide and 32 tall. For example, sh 210 gives (210 - 24) / 32 = 5.
			int scale = Math.max(2, Math.min(5, (sh - 24) / 32));
			int bodyW = 16 * scale, bodyH = 32 * scale;
			// Without a texture, only the model is skipped; the name below is still drawn.
			if (tex != null)
				drawSkin(g, tex, SkinLibrary.height(cur), cur.slim, this.back, sx + (sw - bodyW) / 2, sy + (sh - bodyH) / 2 - 4, scale, a);
			String n = ZHud.ellipsize(this.field_22793, cur.name, sw - 10);
			g.method_51433(this.field_22793, n, sx + (sw - this.field_22793.method_1727(n)) / 2, sy + sh - 12, R.fade(R.TEXT, a), false);
		}

		// ── skin shelf (right) ──
		int rx = px + 170, ry = py + 26, cols = cols(), rows = rows(), per = cols * rows;
		List<ZConfig.SkinEntry> lib = ZConfig.get().skins;
		// Ceiling division with at least one page, so an empty library still has page 0. The next
		// line brings page back into range after scrolling or a delete.
		int pages = Math.max(1, (lib.size() + per - 1) / per);
		this.page = Math.max(0, Math.min(pages - 1, this.page));
		if (lib.isEmpty()) {
			// The drop zone fills the whole shelf area. Dashes are 4 px long, placed every 8 px
			// along each edge.
			int zw = pw - 180, zh = rows * 66 - 4;
			// dashed drop zone
			R.roundRect(g, rx, ry, zw, zh, 8, R.fade(0x0CFFFFFF, a));
			for (int dx = 0; dx < zw - 8; dx += 8) {
				g.method_25294(rx + 4 + dx, ry, rx + 8 + dx, ry + 1, R.fade(R.STROKE, a));
				g.method_25294(rx + 4 + dx, ry + zh - 1, rx + 8 + dx, ry + zh, R.fade(R.STROKE, a));
			}
			for (int dy = 0; dy < zh - 8; dy += 8) {
				g.method_25294(rx, ry + 4 + dy, rx + 1, ry + 8 + dy, R.fade(R.STROKE, a));
				g.method_25294(rx + zw - 1, ry + 4 + dy, rx + zw, ry + 8 + dy, R.fade(R.STROKE, a));
			}
			String[] lines = {"Drop skin PNGs here", "or press Add PNG", "",
				"64x64 Minecraft skins. They stay on your PC", "until you press Apply on one."};
			// Centres the five 11 px lines roughly around the middle of the zone.
			int ly = ry + zh / 2 - lines.length * 6;
			for (int i = 0; i < lines.length; i++) {
				int c = i < 2 ? R.TEXT : R.SUBTEXT;
				g.method_51433(this.field_22793, lines[i], rx + (zw - this.field_22793.method_1727(lines[i])) / 2, ly + i * 11,
					R.fade(c, a * (i < 2 ? 1f : 0.8f)), false);
			}
		}
		// Draws only the current page's slice and stops at the first index past the end of the
		// list.
		for (int i = 0; i < per; i++) {
			int idx = this.page * per + i;
			if (idx >= lib.size()) break;
			ZConfig.SkinEntry e = lib.get(idx);
			int cx = rx + (i % cols) * 62, cy = ry + (i / cols) * 66;
			boolean hov = mx >= cx && mx < cx + 58 && my >= cy && my < cy + 62;
			boolean sel = idx == this.selected;
			if (sel) R.glow(g, cx, cy, 58, 62, 6, R.fade(acc, a * 0.6f), 3);
			R.roundRectOutlined(g, cx, cy, 58, 62, 6,
				R.fade(hov ? 0xFF1C1C25 : R.PANEL_2, a), R.fade(sel ? acc : R.STROKE, a));
			class_2960 tex = SkinLibrary.texture(e);
			if (tex != null) {
				// face, then the hat layer over it
				g.method_25293(class_10799.field_56883, tex, cx + 13, cy + 6, 8, 8, 32, 32, 8, 8, 64, SkinLibrary.height(e), R.fade(0xFFFFFFFF, a));
				g.method_25293(class_10799.field_56883, tex, cx + 13, cy + 6, 40, 8, 32, 32, 8, 8, 64, SkinLibrary.height(e), R.fade(0xFFFFFFFF, a));
			}
			g.method_51448().pushMatrix();
			g.method_51448().translate(cx + 4, cy + 42);
			g.method_51448().scale(0.75f, 0.75f);
			// The name limit of 66 is in scaled units, about 50 screen pixels at 0.75.
			g.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, e.name, 66), 0, 0, R.fade(R.TEXT, a), false);
			g.method_51433(this.field_22793, e.slim ? "slim" : "wide", 0, 10, R.fade(R.SUBTEXT, a), false);
			g.method_51448().popMatrix();
		}
		if (pages > 1) {
			// One-based page counter. It only shows when there is more than one page, and
			// scrolling is the only way to change page.
			String p = "\u2039 " + (this.page + 1) + " / " + pages + " \u203a";
			g.method_51433(this.field_22793, p, rx + (pw - 180 - this.field_22793.method_1727(p)) / 2, py + ph - 60, R.fade(R.SUBTEXT, a), false);
		}

		// buttons
		for (Btn b : buttons()) {
			boolean hov = b.hit(mx, my);
			// Buttons that need a skin are faded when the library is empty but still receive
			// clicks. Apply replies with a hint, Arms and Delete check for null, and Show still
			// toggles.
			boolean off = (cur == null && (b.label.startsWith("Apply") || b.label.startsWith("Arms") || b.label.startsWith("Show") || b.label.equals("Delete")));
			float ba = off ? a * 0.4f : a;
			// Primary buttons keep the accent fill; only the other buttons change colour on hover.
			R.roundRect(g, b.x, b.y, b.w, 18, 5, R.fade(b.primary ? acc : (hov && !off ? R.STROKE : R.PANEL_2), ba));
			String l = ZHud.ellipsize(this.field_22793, b.label, b.w - 6);
			g.method_51433(this.field_22793, l, b.x + (b.w - this.field_22793.method_1727(l)) / 2, b.y + 5,
				R.fade(b.primary ? R.on(acc) : R.TEXT, ba), false);
		}

		// status toast
		String s = this.status != null && System.currentTimeMillis() < this.statusUntil ? this.status : null;
		if (s != null) {
			int tw = Math.min(pw - 20, this.field_22793.method_1727(s) + 16);
			int tx = px + (pw - tw) / 2, ty = py + ph + 4;
			// The toast sits 4 px below the panel. If it would pass the window bottom, it moves
			// inside the panel, 70 px above the panel's bottom edge.
			if (ty + 16 > this.field_22790) ty = py + ph - 70;
			R.roundRect(g, tx, ty, tw, 16, 5, R.fade(0xF01A1A22, a));
			g.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, s, tw - 16), tx + 8, ty + 4, R.fade(R.TEXT, a), false);
		}
	}

	// Classic + slim body, drawn part by part from the skin's UV map.
	// Legacy 64x32 skins (texH 32) reuse the right limbs for the left
	// ones and only get the hat as outer layer.
	static void drawSkin(class_332 g, class_2960 tex, int texH, boolean slim, boolean back,
						 int x, int y, int s, float a) {
		int col = R.fade(0xFFFFFFFF, a);
		boolean legacy = texH == 32;
		// Arms are 3 texels wide on slim models and 4 on classic ones. The body stays 16 texels
		// wide, so slim arms leave a 1-texel gap on their outer side.
		int aw = slim ? 3 : 4;
		// head and body; back picks the rear faces
		part(g, tex, texH, x + 4 * s, y, 8, 8, back ? 24 : 8, 8, s, col);
		part(g, tex, texH, x + 4 * s, y + 8 * s, 8, 12, back ? 32 : 20, 20, s, col);
		// the two arms sit mirrored on the front face and swap on the back
		int rArmX = back ? x + 12 * s : x + (4 - aw) * s;
		int lArmX = back ? x + (4 - aw) * s : x + 12 * s;
		// The back face starts after the front face and one side face: 44 + aw + 4 = 48 + aw.
		part(g, tex, texH, rArmX, y + 8 * s, aw, 12, back ? 48 + aw : 44, 20, s, col);
		if (legacy)
			part(g, tex, texH, lArmX, y + 8 * s, aw, 12, back ? 48 + aw : 44, 20, s, col);
		else
			part(g, tex, texH, lArmX, y + 8 * s, aw, 12, back ? 40 + aw : 36, 52, s, col);
		int rLegX = back ? x + 8 * s : x + 4 * s;
		int lLegX = back ? x + 4 * s : x + 8 * s;
		part(g, tex, texH, rLegX, y + 20 * s, 4, 12, back ? 12 : 4, 20, s, col);
		if (legacy)
			part(g, tex, texH, lLegX, y + 20 * s, 4, 12, back ? 12 : 4, 20, s, col);
		else
			part(g, tex, texH, lLegX, y + 20 * s, 4, 12, back ? 28 : 20, 52, s, col);
		// the outer layer over it all
		part(g, tex, texH, x + 4 * s, y, 8, 8, back ? 56 : 40, 8, s, col);
		// Only 64x64 skins have body, sleeve and trouser overlays; legacy skins stop after the
		// hat.
		if (!legacy) {
			part(g, tex, texH, x + 4 * s, y + 8 * s, 8, 12, back ? 32 : 20, 36, s, col);
			part(g, tex, texH, rArmX, y + 8 * s, aw, 12, back ? 48 + aw : 44, 36, s, col);
			part(g, tex, texH, lArmX, y + 8 * s, aw, 12, back ? 56 + aw : 52, 52, s, col);
			part(g, tex, texH, rLegX, y + 20 * s, 4, 12, back ? 12 : 4, 36, s, col);
			part(g, tex, texH, lLegX, y + 20 * s, 4, 12, back ? 12 : 4, 52, s, col);
		}
	}

	/**
	 * Draws one w x h texel region starting at (u,v), scaled by s, from a texture taken to be 64
	 * wide and texH tall.
	 */
	private static void part(class_332 g, class_2960 tex, int texH, int x, int y, int w, int h, int u, int v, int s, int col) {
		g.method_25293(class_10799.field_56883, tex, x, y, u, v, w * s, h * s, w, h, 64, texH, col);
	}

	// ── file picking ──

	private void addViaPicker() {
		// The native dialog blocks, so it runs on a daemon thread. The chosen path goes back
		// through this.field_22787.execute, so addFiles runs there and not on the picker thread.
		Thread t = new Thread(() -> {
			String file;
			// The filter pattern lives on the LWJGL stack. It is freed when the try block exits,
			// which is after the dialog has returned.
			try (MemoryStack stack = MemoryStack.stackPush()) {
				PointerBuffer filters = stack.mallocPointer(1);
				filters.put(stack.UTF8("*.png")).flip();
				file = TinyFileDialogs.tinyfd_openFileDialog("Add a skin (PNG, 64x64)", System.getProperty("user.home") + "/Downloads/", filters, "PNG skin", false);
			}
			// A cancelled dialog returns null, and nothing is added.
			if (file == null) return;
			Path p = Path.of(file);
			this.field_22787.execute(() -> addFiles(List.of(p)));
		}, "Torlelin-SkinPicker");
		t.setDaemon(true);
		t.start();
	}

	private void addFiles(List<Path> files) {
		int ok = 0;
		String last = null;
		for (Path p : files) {
			// Files without a .png name are skipped silently. A failure keeps only the last error
			// message.
			if (!p.getFileName().toString().toLowerCase().endsWith(".png")) continue;
			try {
				SkinLibrary.add(p);
				ok++;
			} catch (Exception e) {
				last = e.getMessage();
			}
		}
		// With two files where one fails, this reports "Added 1 skin." and resets selection and
		// page to the start. If there were no PNG files at all, the drop hint is shown instead.
		if (ok > 0) {
			this.selected = 0;
			this.page = 0;
			say("Added " + ok + " skin" + (ok == 1 ? "" : "s") + ". Press Apply to wear it.");
		} else if (last != null) say(last);
		else say("Drop PNG skin files here");
	}

	// Files dragged onto the window land here
	@Override
	public void method_29638(List<Path> files) {
		addFiles(files);
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubleClick) {
		double mx = event.comp_4798(), my = event.comp_4799();
		// Buttons are checked first, using the same layout as the render. The first hit consumes
		// the click, even for a label that has no action.
		for (Btn b : buttons()) {
			if (!b.hit(mx, my)) continue;
			UiSound.click();
			ZConfig.SkinEntry cur = current();
			switch (b.label) {
				// Only the idle label matches here. While an upload is busy the label is
				// "Applying..." and falls through to default, so this button cannot start a second
				// upload.
				case "Apply to my account" -> {
					if (cur == null) { say("Add a skin first"); return true; }
					try {
						byte[] png = SkinLibrary.read(cur);
						SkinUploader.applyAsync(png, cur.slim, this::say);
					} catch (Exception e) {
						say("Couldn't read that skin file");
					}
				}
				case "Arms: slim", "Arms: wide" -> {
					if (cur != null) {
						// The toggle is saved immediately, not only when the screen closes.
						cur.slim = !cur.slim;
						ZConfig.save();
					}
				}
				case "Show back", "Show front" -> this.back = !this.back;
				case "Add PNG" -> addViaPicker();
				case "Delete" -> {
					if (cur != null) {
						SkinLibrary.delete(cur);
						say("Deleted " + cur.name);
					}
				}
				case "Cosmetics" -> this.field_22787.method_1507(new WardrobeScreen(this));
				case "Skins folder" -> {
					try {
						// The folder is created first so there is something to open. Any failure
						// is ignored.
						Files.createDirectories(SkinLibrary.dir());
						class_156.method_668().method_60932(SkinLibrary.dir());
					} catch (Exception ignored) {}
				}
				case "Modrinth skins" -> {
					if (!ModrinthSkins.available()) { say("Modrinth App not found on this PC"); break; }
					try {
						int n = SkinLibrary.importModrinth();
						// Selection and page reset only when something was imported.
						if (n > 0) { this.selected = 0; this.page = 0; }
						say(n == 0 ? "Your Modrinth skins are already here" : "Imported " + n + " skin" + (n == 1 ? "" : "s") + " from the Modrinth App");
					} catch (Exception e) {
						say("Couldn't read Modrinth skins: " + e.getMessage());
					}
				}
				case "Official skin page" ->
					class_156.method_668().method_673(URI.create("https://www.minecraft.net/msaprofile/mygames/editskin"));
				case "Back" -> method_25419();
				default -> {}
			}
			return true;
		}
		// shelf picks
		int rx = px() + 170, ry = py() + 26, cols = cols(), rows = rows(), per = cols * rows;
		// Same grid as the render. A click on an empty slot of the last page still consumes the
		// click but changes nothing.
		for (int i = 0; i < per; i++) {
			int cx = rx + (i % cols) * 62, cy = ry + (i / cols) * 66;
			if (mx >= cx && mx < cx + 58 && my >= cy && my < cy + 62) {
				int idx = this.page * per + i;
				if (idx < ZConfig.get().skins.size()) {
					this.selected = idx;
					UiSound.click();
				}
				return true;
			}
		}
		return super.method_25402(event, doubleClick);
	}

	@Override
	public boolean method_25401(double mx, double my, double sx, double sy) {
		// Scrolling down (negative sy) goes to the next page. There is no bound here; the next
		// render clamps page.
		this.page += sy < 0 ? 1 : -1;
		return true;
	}

	@Override
	public void method_25419() {
		// Saves the config before returning to the parent, so changes made here are written out.
		ZConfig.save();
		this.field_22787.method_1507(this.parent);
	}
}
