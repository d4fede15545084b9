/*
 * Shows the PNG files of a screenshots folder as a scrollable grid of thumbnails, newest first,
 * plus a single-image viewer. The viewer has buttons to go back, open the file, or move it to the
 * trash after a second confirming click. texture reads images and registers them lazily, at most
 * two per frame, caching them per file in textures and sizes; the render pass resets that
 * per-frame counter before any lookup. The click handler repeats the render layout through pos and
 * the same button rectangles, and method_25432 releases every texture this screen registered.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.render.R;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Screenshot gallery with real thumbnails. */
public class ScreenshotsScreen extends class_437 {
    /**
     * Cells are 96 x 54 px with 6 px gaps; rows step THUMB_H + 16 = 70 px to leave room for the
     * date line.
     */
    private static final int THUMB_W = 96, THUMB_H = 54, GAP = 6;

    private final class_437 parent;
    private final List<File> files = new ArrayList<>();
    /**
     * Texture per file; a failed load stores the shared missingno id so the file is not read
     * again.
     */
    private final Map<File, class_2960> textures = new HashMap<>();
    /**
     * Pixel width and height of each loaded image, used for scaling; files that failed to load
     * have no entry.
     */
    private final Map<File, int[]> sizes = new HashMap<>();
    private File viewing;
    private float scroll, scrollTarget;
    private long last = System.nanoTime();
    /**
     * Until this time the trash button reads Sure? and the next click on it acts.
     */
    private long confirmUntil;
    private String toast;
    private long toastUntil;
    /**
     * Images read in the current frame, reset at the start of each render pass.
     */
    private int loadedThisFrame;

    public ScreenshotsScreen(class_437 parent) {
        super(class_2561.method_43470("Screenshots"));
        this.parent = parent;
    }

    private File dir() { return new File(field_22787.field_1697, "screenshots"); }

    @Override
    protected void method_25426() {
        files.clear();
        // Keeps names ending in .png in any case; a null result, when the folder cannot be listed,
        // leaves the grid empty.
        File[] list = dir().listFiles((f, n) -> n.toLowerCase().endsWith(".png"));
        // Newest first by modification time.
        if (list != null) { files.addAll(Arrays.asList(list)); files.sort(Comparator.comparingLong(File::lastModified).reversed()); }
    }

    private class_2960 texture(File f) {
        class_2960 id = textures.get(f);
        // Returns null without reading once two images were loaded this frame; callers draw a
        // placeholder and retry on later frames.
        if (id == null && loadedThisFrame < 2) {  // cap uploads per frame
            loadedThisFrame++;
            try (InputStream in = Files.newInputStream(f.toPath())) {
                class_1011 img = class_1011.method_4309(in);
                sizes.put(f, new int[]{img.method_4307(), img.method_4323()});
                // Joins a hash of the name with the current cache size, which grows by one per
                // insert, so two files never share an id even when their names hash alike.
                id = class_2960.method_60655("torlelin", "screenshot/" + Integer.toHexString(f.getName().hashCode())
                        + "_" + textures.size());
                field_22787.method_1531().method_4616(id, new class_1043(() -> "torlelin screenshot", img));
                textures.put(f, id);
            } catch (Exception ex) {
                // Any read or decode failure maps the file to missingno, with no size entry.
                textures.put(f, class_2960.method_60656("missingno"));
            }
            return textures.get(f);
        }
        return id;
    }

    /**
     * Columns that fit with 10 px side margins: a 430 px screen gives (430 - 20 + 6) / 102 = 4.
     */
    private int cols() { return Math.max(1, (this.field_22789 - 20 + GAP) / (THUMB_W + GAP)); }

    private int[] pos(int i) {
        int cols = cols();
        int total = cols * (THUMB_W + GAP) - GAP;
        // Centres the grid: 4 columns span 4 * 102 - 6 = 402 px, so x0 = (430 - 402) / 2 = 14.
        int x0 = (this.field_22789 - total) / 2;
        return new int[]{x0 + (i % cols) * (THUMB_W + GAP), 34 + (i / cols) * (THUMB_H + 16) - Math.round(scroll)};
    }

    private int maxScroll() {
        // Rows round up: 10 files in 4 columns make 3 rows or 210 px, so on a 240 px screen the
        // limit is 210 - 180 = 30.
        int rows = (files.size() + cols() - 1) / cols();
        return Math.max(0, rows * (THUMB_H + 16) - (this.field_22790 - 60));
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        long now = System.nanoTime();
        // Capped at 0.1 s so a stall cannot jump the scroll.
        float dt = Math.min(0.1f, (now - last) / 1e9f);
        last = now;
        loadedThisFrame = 0;
        scroll = R.approach(scroll, scrollTarget, 16f, dt);
        int accent = R.accent() | 0xFF000000;

        g.method_51433(this.field_22793, "Screenshots", 10, 10, R.TEXT, true);
        g.method_25294(10, 20, 10 + this.field_22793.method_1727("Screenshots"), 21, accent);
        g.method_51433(this.field_22793, files.size() + " pictures", 90, 10, R.SUBTEXT, false);
        btn(g, this.field_22789 - 58, 6, 48, 16, "Done", true, mx, my);
        btn(g, this.field_22789 - 130, 6, 68, 16, "Open folder", false, mx, my);

        if (viewing != null) {
            class_2960 id = texture(viewing);
            // Falls back to 16 x 9 for a failed image, and for the frame while the image still
            // waits for a load slot.
            int[] sz = sizes.getOrDefault(viewing, new int[]{16, 9});
            int maxW = this.field_22789 - 40, maxH = this.field_22790 - 70;
            // Fits both limits: a 1920 x 1080 image on a 430 x 240 screen gets min(390/1920,
            // 170/1080), about 0.157, and is drawn 302 x 170 at x 64.
            float scale = Math.min((float) maxW / sz[0], (float) maxH / sz[1]);
            int w = Math.round(sz[0] * scale), h = Math.round(sz[1] * scale);
            int x = (this.field_22789 - w) / 2, y = 28 + (maxH - h) / 2;
            R.glow(g, x, y, w, h, 4, R.withAlpha(accent, 96), 3);
            // image first: the buttons must always paint on top
            if (id != null) g.method_25302(class_10799.field_56883, id, x, y, 0, 0, w, h, sz[0], sz[1], sz[0], sz[1]);
            g.method_25300(this.field_22793, viewing.getName(), this.field_22789 / 2, this.field_22790 - 36, R.SUBTEXT);
            // Three 76 px buttons 6 px apart form a centred 240 px strip; the click handler uses
            // the same rectangles.
            int bx = this.field_22789 / 2 - 120;
            btn(g, bx, this.field_22790 - 24, 76, 16, "Back", false, mx, my);
            btn(g, bx + 82, this.field_22790 - 24, 76, 16, "Open", true, mx, my);
            // "Trash" = the real Recycle Bin via Desktop.moveToTrash
            btn(g, bx + 164, this.field_22790 - 24, 76, 16, System.currentTimeMillis() < confirmUntil ? "Sure?" : "Trash", false, mx, my);
        } else {
            // Clips the grid below the 28 px header.
            g.method_44379(0, 28, this.field_22789, this.field_22790 - 8);
            for (int i = 0; i < files.size(); i++) {
                int[] p = pos(i);
                // Cells wholly above the header or below the screen are skipped, so they also load
                // no texture.
                if (p[1] + THUMB_H + 10 < 28 || p[1] > this.field_22790) continue;
                File f = files.get(i);
                // The my >= 28 test keeps a cell scrolled under the header from highlighting.
                boolean hov = mx >= p[0] && mx < p[0] + THUMB_W && my >= p[1] && my < p[1] + THUMB_H && my >= 28;
                if (hov) R.glow(g, p[0], p[1], THUMB_W, THUMB_H, 4, R.withAlpha(accent, 128), 3);
                R.roundRect(g, p[0] - 1, p[1] - 1, THUMB_W + 2, THUMB_H + 2, 3, hov ? accent : R.STROKE);

                class_2960 id = texture(f);
                int[] sz = sizes.get(f);
                // The texture is drawn only when both id and size exist; failed or waiting files
                // show a plain dark box.
                if (id != null && sz != null)
                    g.method_25302(class_10799.field_56883, id, p[0], p[1], 0, 0, THUMB_W, THUMB_H, sz[0], sz[1], sz[0], sz[1]);
                else g.method_25294(p[0], p[1], p[0] + THUMB_W, p[1] + THUMB_H, 0xFF16161D);

                g.method_51448().pushMatrix();
                // The date sits 2 px under the thumbnail at 0.7 scale; the pushed matrix keeps
                // that scale from reaching later cells.
                g.method_51448().translate(p[0], p[1] + THUMB_H + 2);
                g.method_51448().scale(0.7f, 0.7f);
                g.method_51433(this.field_22793, new SimpleDateFormat("MMM d, HH:mm").format(new Date(f.lastModified())), 0, 0, R.SUBTEXT, false);
                g.method_51448().popMatrix();
            }
            g.method_44380();
            if (files.isEmpty())
                g.method_25300(this.field_22793, "No screenshots yet: press F2 in game.", this.field_22789 / 2, this.field_22790 / 2, R.SUBTEXT);
        }
        // confirmations/results paint last so no panel ever covers them
        if (toast != null && System.currentTimeMillis() < toastUntil)
            g.method_25300(this.field_22793, toast, this.field_22789 / 2, 24, 0xFF7CFFB2);
    }

    private void btn(class_332 g, int x, int y, int w, int h, String label, boolean prim, int mx, int my) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        int accent = R.accent() | 0xFF000000;
        R.roundRect(g, x, y, w, h, 5, prim ? (hov ? R.lerpColor(accent, 0xFFFFFFFF, 0.15f) : accent) : (hov ? 0xFF25252F : 0xFF17171E));
        g.method_25300(this.field_22793, label, x + w / 2, y + (h - 8) / 2, prim ? 0xFF0A0A0E : R.TEXT);
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        // Done and Open folder are tested first, so they work in both grid and viewer mode.
        if (in(mx, my, this.field_22789 - 58, 6, 48, 16)) { method_25419(); return true; }
        if (in(mx, my, this.field_22789 - 130, 6, 68, 16)) { class_156.method_668().method_672(dir()); return true; }
        // In viewer mode every click is consumed, whether or not it hits a button.
        if (viewing != null) {
            int bx = this.field_22789 / 2 - 120;
            if (in(mx, my, bx, this.field_22790 - 24, 76, 16)) viewing = null;
            else if (in(mx, my, bx + 82, this.field_22790 - 24, 76, 16)) class_156.method_668().method_672(viewing);
            else if (in(mx, my, bx + 164, this.field_22790 - 24, 76, 16)) {
                // A second click inside the 2.5 s window tries the trash move; any exception
                // counts as failure and the file stays listed.
                if (System.currentTimeMillis() < confirmUntil) {
                    boolean ok = false;
                    try {
                        ok = Desktop.isDesktopSupported()
                                && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)
                                && Desktop.getDesktop().moveToTrash(viewing);
                    } catch (Exception ignored) {}
                    // On success the file leaves the list, but its texture stays registered until
                    // the screen releases them all.
                    if (ok) { files.remove(viewing); viewing = null; toast = "Moved to the Recycle Bin"; }
                    else toast = "Couldn't move it to the trash: delete it from the folder";
                    // Either outcome shows a 3 s message and resets the confirmation.
                    toastUntil = System.currentTimeMillis() + 3000; confirmUntil = 0;
                } else confirmUntil = System.currentTimeMillis() + 2500;
            }
            return true;
        }
        for (int i = 0; i < files.size(); i++) {
            int[] p = pos(i);
            // Needs my >= 28 to match the clipped drawing.
            if (my >= 28 && in(mx, my, p[0], p[1], THUMB_W, THUMB_H)) { viewing = files.get(i); return true; }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // Moves 30 px per wheel unit, clamped to 0..maxScroll.
        scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget - (float) dy * 30f));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // From the viewer, the handled key only returns to the grid; from the grid, it returns to
        // the parent screen.
        if (event.comp_4795() == 256) { if (viewing != null) viewing = null; else method_25419(); return true; }
        return super.method_25404(event);
    }

    @Override
    public void method_25432() {
        for (class_2960 id : textures.values())
            if (id.method_12836().equals("torlelin")) field_22787.method_1531().method_4615(id);
        textures.clear();
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
