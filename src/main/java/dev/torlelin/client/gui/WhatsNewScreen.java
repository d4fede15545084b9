/*
 * Loads the bundled changelog once into a list of version sections and shows them all as stacked,
 * scrollable panels that fade in, with the section matching the running version highlighted.
 * since() narrows that list to the releases between a last-seen version and the running one, using
 * Updater.newer to compare. Each frame advances the open and scroll animations by the elapsed
 * time, draws the panels in a clipped area, and records the content height that the scroll handler
 * clamps against. A bottom-left button checks for or installs updates, and closing stores the
 * running version as last seen before returning to the parent screen.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;
import dev.torlelin.client.update.Updater;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * The "What's new" changelog screen.
 *
 * The history is read from {@code /assets/torlelin/changelog.txt}, with one
 * {@code ## <version>} section per release.
 */
public class WhatsNewScreen extends class_437 {

    /** One release's worth of changelog: a version and its bullet points. */
    public record Entry(String version, List<String> lines) {}

    /** The full history, in file order -- every release section we ship. */
    public static final List<Entry> CHANGELOG = load();

    /**
     * A "## " line closes the open section and starts a new one; blank lines and lines before the
     * first header are dropped. Example: "## 1.2", "- a", "", "- b", "## 1.1", "- c" gives 1.2
     * with [- a, - b], then 1.1 with [- c]. A missing resource gives an empty list, and a read
     * error is printed while the sections already parsed are kept.
     */
    private static List<Entry> load() {
        List<Entry> out = new ArrayList<>();
        try (InputStream in = WhatsNewScreen.class.getResourceAsStream("/assets/torlelin/changelog.txt")) {
            if (in == null) {
                return List.of();
            }
            String ver = null;
            List<String> lines = new ArrayList<>();
            for (String raw : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                String l = raw.strip();
                if (l.startsWith("## ")) {
                    if (ver != null) {
                        // The copy is needed because the same lines list is cleared and reused for
                        // the next section.
                        out.add(new Entry(ver, List.copyOf(lines)));
                    }
                    ver = l.substring(3).strip();
                    lines.clear();
                } else if (ver != null && !l.isEmpty()) {
                    lines.add(l);
                }
            }
            // The last section has no following header to flush it, so it is added here.
            if (ver != null) {
                out.add(new Entry(ver, List.copyOf(lines)));
            }
        } catch (Exception e) {
            System.err.println("[Torlelin] Could not read the changelog: " + e);
        }
        return List.copyOf(out);
    }

    /**
     * The sections newer than {@code lastSeen} (a version we've shown), up to
     * the version we're running now -- i.e. everything gained since. A fresh
     * install ({@code lastSeen} empty) gets the current release only, not the
     * whole backlog. Sections ahead of this build are ignored.
     */
    public static List<Entry> since(String lastSeen) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : CHANGELOG) {
            try {
                // Example with current 1.3 and lastSeen 1.1: section 1.4 fails upToCurrent, 1.3
                // and 1.2 pass both tests, and 1.1 fails afterSeen because it is not newer than
                // itself. An exception on one entry skips only that entry, and the result keeps
                // file order.
                boolean upToCurrent = !Updater.newer(e.version, TorlelinClient.VERSION);
                boolean afterSeen = (lastSeen == null || lastSeen.isEmpty())
                        ? e.version.equals(TorlelinClient.VERSION)
                        : Updater.newer(e.version, lastSeen);
                if (upToCurrent && afterSeen) {
                    out.add(e);
                }
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    private final class_437 parent;

    // Pre-wrapped text per entry: word-wrapping is the costly part, so it runs
    // only when the wrap width changes and every frame draws wrapped lines straight.
    private final Map<Integer, List<class_5481>> wrapCache = new HashMap<>();
    private int wrapWidth = -1;

    /**
     * The cache is keyed by section index and is cleared whenever the width changes. Each bullet
     * is wrapped separately to pw - 24, so a bullet's text never flows into the next one.
     */
    private List<class_5481> wrapped(int index, Entry e, int pw) {
        if (pw != wrapWidth) {
            wrapCache.clear();
            wrapWidth = pw;
        }
        return wrapCache.computeIfAbsent(index, k -> {
            List<class_5481> out = new ArrayList<>();
            for (String l : e.lines()) {
                out.addAll(this.field_22793.method_1728(class_2561.method_43470(l), pw - 24));
            }
            return out;
        });
    }

    private float open = 0.0F;       // 0..1
    private float scroll = 0.0F;
    private float scrollTarget = 0.0F;
    private long lastFrame = System.nanoTime();

    /**
     * Written by the render pass and read by the scroll handler; until the first frame it is 0, so
     * scrolling clamps to 0.
     */
    private int contentH = 0;        // total content height, for scrolling

    public WhatsNewScreen(class_437 parent) {
        super(class_2561.method_43470("What's new"));
        this.parent = parent;
    }

    private int pw() {
        // Example: a window 300 wide gives 280, and a window 1000 wide is capped at 380.
        return Math.min(this.field_22789 - 20, 380);
    }

    // Custom menu backdrop instead of the default background.
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        MenuStyle.background(graphics, this.field_22789, this.field_22790, 1.0F);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        long now = System.nanoTime();
        // The step is capped at 0.1 s, so a long gap between frames cannot jump the animations
        // forward.
        float dt = Math.min(0.1F, (now - lastFrame) / 1_000_000_000.0F);
        lastFrame = now;
        open = R.approach(open, 1.0F, 8.0F, dt);
        scroll = R.approach(scroll, scrollTarget, 16.0F, dt);
        float eased = R.easeOutCubic(open);

        int pw = pw();
        int px = (this.field_22789 - pw) / 2;
        int top = 44;
        int bottom = this.field_22790 - 36;
        int acc = R.accent();

        graphics.method_51448().pushMatrix();
        // Starts the content 12 px lower and slides it up to rest as eased reaches 1.
        graphics.method_51448().translate(0.0F, (1.0F - eased) * 12.0F);

        graphics.method_51433(this.field_22793, "What's new in Torlelin", px, 14,
                R.fade(R.TEXT, eased), false);
        graphics.method_25294(px, 25, px + 30, 26, R.fade(acc, eased));
        graphics.method_51433(this.field_22793, "You're on " + TorlelinClient.VERSION, px, 30,
                R.fade(R.SUBTEXT, eased), false);

        // Panels are clipped to the rows between top and bottom, 4 px wider than the panel on each
        // side.
        graphics.method_44379(px - 4, top, px + pw + 4, bottom);
        int y = top - Math.round(scroll);
        int index = 0;
        // Every changelog section, each as its own panel.
        for (Entry e : CHANGELOG) {
            // index++ advances the counter, so index - 1 on the next line is this entry's
            // zero-based index. Capping the stagger slot at 5 gives every entry from the sixth
            // onward the same delay.
            float ea = eased * R.easeOutCubic(R.stagger(open, Math.min(index++, 5), 6));
            List<class_5481> wrapped = wrapped(index - 1, e, pw);
            // The height is a 22 px header plus 11 px per wrapped line; for example, 3 lines give
            // 55 and the next panel starts 61 px lower.
            int h = 22 + wrapped.size() * 11;
            boolean current = e.version().equals(TorlelinClient.VERSION);
            R.roundRectOutlined(graphics, px, y, pw, h, 7,
                    R.fade(R.PANEL, ea), R.fade(current ? acc : R.STROKE, ea));
            graphics.method_51433(this.field_22793, e.version() + (current ? "  (this version)" : ""),
                    px + 10, y + 7, R.fade(current ? acc : R.TEXT, ea), false);
            int ly = y + 20;
            for (class_5481 line : wrapped) {
                graphics.method_51430(this.field_22793, line, px + 14, ly, R.fade(R.SUBTEXT, ea), false);
                ly += 11;
            }
            y += h + 6;
        }
        // Adding scroll back removes the scroll offset, so the height, including the trailing 6 px
        // gap, does not depend on the scroll position.
        contentH = y + Math.round(scroll) - top;
        graphics.method_44380();

        // OK button + update-check button.
        int bx = px + pw - 80, by = this.field_22790 - 28;
        // This hit box must match the one used by the click handler.
        boolean hov = mouseX >= bx && mouseX < bx + 80 && mouseY >= by && mouseY < by + 18;
        if (hov) {
            R.glow(graphics, bx, by, 80, 18, 5, R.fade(acc, eased * 0.8F), 3);
        }
        R.roundRect(graphics, bx, by, 80, 18, 5, R.fade(acc, eased));
        graphics.method_51433(this.field_22793, "Nice!", bx + (80 - this.field_22793.method_1727("Nice!")) / 2, by + 5,
                R.fade(R.on(acc), eased), false);

        int ux = px, uw = 130;
        boolean uh = mouseX >= ux && mouseX < ux + uw && mouseY >= by && mouseY < by + 18;
        R.roundRect(graphics, ux, by, uw, 18, 5, R.fade(uh ? R.STROKE : R.PANEL_2, eased));
        String ul = updateLabel();
        graphics.method_51433(this.field_22793, ul, ux + (uw - this.field_22793.method_1727(ul)) / 2, by + 5,
                R.fade(Updater.available != null ? acc : R.TEXT, eased), false);
        String st = Updater.status;
        if (!st.isEmpty()) {
            // The width pw - uw - 96 leaves room between the update button and the OK button.
            graphics.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, st, pw - uw - 96), ux + uw + 8, by + 5,
                    R.fade(R.SUBTEXT, eased), false);
        }
        graphics.method_51448().popMatrix();
    }

    private static String updateLabel() {
        Updater.Release rel = Updater.available;
        // Staged is tested before busy and before an available release, so it decides the label
        // first.
        if (Updater.staged) return "Installs on close";
        if (Updater.busy) return "Downloading...";
        return rel != null ? "Install " + rel.version() : "Check for updates";
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        int pw = pw();
        int px = (this.field_22789 - pw) / 2;
        int bx = px + pw - 80, by = this.field_22790 - 28;
        // This uses the same geometry as rendering, and the update button is tested before OK.
        if (event.comp_4798() >= px && event.comp_4798() < px + 130 && event.comp_4799() >= by && event.comp_4799() < by + 18) {
            if (Updater.available != null) Updater.install();
            else Updater.check();
            return true;
        }
        if (event.comp_4798() >= bx && event.comp_4798() < bx + 80 && event.comp_4799() >= by && event.comp_4799() < by + 18) {
            method_25419();
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // The visible height is the window height minus 80. Example: contentH 500 in a window 300
        // high gives a maximum of 280. Each wheel unit moves 30 px, and positive dy scrolls toward
        // the top.
        int max = Math.max(0, contentH - (this.field_22790 - 36 - 44));
        scrollTarget = Math.max(0.0F, Math.min(max, scrollTarget - (float) dy * 30.0F));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Either of the two key codes closes the screen the same way the OK button does.
        if (event.comp_4795() == 256 || event.comp_4795() == 257) {
            method_25419();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        ZConfig c = ZConfig.get();
        // The config is saved only when the stored version actually changes.
        if (!TorlelinClient.VERSION.equals(c.lastSeenVersion)) {
            c.lastSeenVersion = TorlelinClient.VERSION;
            ZConfig.save();
        }
        this.field_22787.method_1507(parent);
    }
}
