/*
 * Draws a side card with the account name, a preview box, a status line, and buttons for skin
 * upload, the slim or wide choice, and opening the emote, HUD editor and pack picker screens. All
 * state is static. visible rewrites the card width W as a side effect, and addButtons, render and
 * renderCard each call it first, so the layout follows the current screen size. The host screen
 * adds the buttons through addButtons and calls render after its own drawing, which paints the
 * buttons kept in OWN over the card.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.emotes.EmoteWheelScreen;
import dev.torlelin.client.render.R;
import dev.torlelin.client.skin.SkinUploader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;

/**
 * Profile card: name + 3D body, skin upload controls and shortcut buttons for
 * emotes, the HUD editor and the pack picker.
 */
public final class ProfileCard {

    private ProfileCard() {}

    private static final int H = 196;
    /**
     * Not final: visible rewrites it on every call.
     */
    private static int W = 112;
    /**
     * Arm model for the next upload; being static, it persists across screens until the toggle
     * flips it.
     */
    private static boolean slim = false;

    /**
     * Buttons appended by the latest addButtons call, kept so render can paint them over the card.
     */
    private static final List<class_339> OWN = new ArrayList<>();
    /**
     * Volatile so a message written by the upload callback, whichever thread runs it, is seen when
     * the card draws.
     */
    private static volatile String status = null;
    private static volatile long statusUntil = 0;

    public static boolean visible(class_437 screen) {
        class_310 mc = class_310.method_1551();
        // Fits the space beside a 204 px centre column: a 400 px screen gives (400 - 204) / 2 - 14
        // = 84, the smallest width shown, while 390 gives 79 and hides the card. Capped at 112.
        W = Math.min(112, (screen.field_22789 - 204) / 2 - 14);
        return ZConfig.get().profileCard && mc.field_1724 != null
                && W >= 84 && screen.field_22790 >= 220;
    }

    private static int x(class_437 screen) { return 10; }
    /**
     * Centred vertically, but never above y 24.
     */
    private static int y(class_437 screen) { return Math.max(24, (screen.field_22790 - H) / 2); }

    /** Adds the card buttons and remembers them so the card can draw them itself. */
    public static void addButtons(class_437 screen, List<class_339> buttons) {
        // Cleared first so a rebuilt screen keeps no stale buttons; a hidden card leaves OWN
        // empty.
        OWN.clear();
        if (!visible(screen)) return;
        class_310 mc = class_310.method_1551();
        int before = buttons.size();

        int x = x(screen) + 6;
        // Buttons fill the bottom 70 px in rows at y, y + 22 and y + 44, each 20 px tall, ending 6
        // px above the card edge.
        int y = y(screen) + H - 70;
        int w = W - 12;
        buttons.add(class_4185.method_46430(class_2561.method_43470(W >= 104 ? "Change skin" : "Skin..."), b -> {
            // Clicks are ignored while an upload runs; each callback message stays up for 6
            // seconds.
            if (SkinUploader.busy()) return;
            SkinUploader.pickAndUpload(slim, msg -> {
                status = msg;
                statusUntil = System.currentTimeMillis() + 6000;
            });
        }).method_46434(x, y, w - 38, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470(slim ? "Slim" : "Wide"), b -> {
            slim = !slim;
            b.method_25355(class_2561.method_43470(slim ? "Slim" : "Wide"));
        }).method_46434(x + w - 36, y, 36, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470("Emotes"),
                b -> mc.method_1507(new EmoteWheelScreen(-1)))
                .method_46434(x, y + 22, w / 2 - 1, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470("HUD"),
                b -> mc.method_1507(new HudEditorScreen(screen)))
                .method_46434(x + w / 2 + 1, y + 22, w / 2 - 1, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470("Pack picker"),
                b -> mc.method_1507(new PackPickerScreen(screen)))
                .method_46434(x, y + 44, w, 20).method_46431());

        // Copies exactly the buttons appended in this call, found from the list size before and
        // after.
        OWN.addAll(buttons.subList(before, buttons.size()));
    }

    /** Call AFTER super.render so the card paints over vanilla backgrounds. */
    public static void render(class_437 screen, class_332 g, int mouseX, int mouseY, float partial) {
        renderCard(screen, g, mouseX, mouseY);
        // renderCard checks visibility on its own; this check guards the button pass.
        if (!visible(screen)) return;
        for (class_339 w : OWN) w.method_25394(g, mouseX, mouseY, partial);
    }

    private static void renderCard(class_437 screen, class_332 g, int mouseX, int mouseY) {
        if (!visible(screen)) return;
        class_310 mc = class_310.method_1551();
        int x = x(screen), y = y(screen);
        int accent = R.accent();
        R.glow(g, x, y, W, H, 8, R.withAlpha(accent, 80), 4);
        R.roundRectOutlined(g, x, y, W, H, 8, 0xE00A0A0E, R.STROKE);
        g.method_25294(x + 10, y, x + W - 10, y + 1, accent | 0xFF000000);

        String name = mc.method_1548().method_1676();
        g.method_25300(mc.field_1772, name, x + W / 2, y + 7, R.TEXT);

        int px0 = x + 8, py0 = y + 20, px1 = x + W - 8, py1 = y + H - 76;
        R.roundRect(g, px0, py0, px1 - px0, py1 - py0, 6, 0xFF111116);
        class_490.method_2486(g, px0, py0, px1, py1, 44,
                0.0625f, mouseX, mouseY, mc.field_1724);

        // the ONE status line: upload progress or its result, on a dark plate
        String statusText = status != null && System.currentTimeMillis() < statusUntil ? status
                : (SkinUploader.busy() ? "Choose a PNG..." : null);
        // A fresh message wins over the busy hint; once its 6 seconds pass and no upload runs,
        // nothing is drawn.
        if (statusText != null) {
            List<class_5481> lines = mc.field_1772.method_1728(class_2561.method_43470(statusText), W - 10);
            // Lines are 9 px apart, stacked so the last one ends 4 px above the preview's bottom;
            // the dark plate starts 2 px above the first.
            int ly = py1 - 4 - lines.size() * 9;
            g.method_25294(px0, ly - 2, px1, py1, 0xC0000000);
            for (class_5481 line : lines) {
                g.method_35719(mc.field_1772, line, x + W / 2, ly, 0xFFFFFFFF);
                ly += 9;
            }
        }
    }
}
