/*
 * Adds a search box to container screens and highlights the slots whose items match its text.
 * register hooks each screen initialisation: for class_465 screens other than class_481 it creates
 * the box, then after every render moves it to the container's top-right corner, saves its text
 * and draws the highlight, while a key hook routes keys to the active box. lastQuery carries the
 * text from one screen to the next, so a search survives closing and reopening.
 */
package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.AbstractContainerScreenAccessor;
import dev.torlelin.client.render.R;

import java.util.Locale;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;

public final class InventorySearch {
    private InventorySearch() {
    }

    private static String lastQuery = "";

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (!ZConfig.get().invSearch || !(screen instanceof class_465<?> cs) ||
                    screen instanceof class_481) {
                return;
            }
            AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) cs;
            int bw = 90;
            // Created at the container's left edge; the render hook moves it to the right edge
            // before anything is drawn.
            class_342 box = new class_342(client.field_1772, acc.torlelin$left(),
                    Math.max(2, acc.torlelin$top() - 16), bw, 13,
                    class_2561.method_43470("Search"));
            box.method_47404(class_2561.method_43470("Search items..."));
            box.method_1880(40);
            box.method_1852(lastQuery);
            Screens.getButtons(screen).add(box);

            ScreenEvents.afterRender(screen).register((s, g, mx, my, pt) -> {
                box.method_46421(acc.torlelin$left() + acc.torlelin$width() - bw);
                // Recomputed every frame from the accessor values; y is held at 2 or more so the
                // box never goes above the top of the screen.
                box.method_46419(Math.max(2, acc.torlelin$top() - 16));
                lastQuery = box.method_1882();
                highlight(cs, acc, g, box.method_1882());
            });

            ScreenKeyboardEvents.allowKeyPress(screen).register((s, event) -> {
                // While the box is active every key goes to it and false keeps the screen from
                // handling the key too.
                if (!box.method_25370()) {
                    return true;
                }
                if (event.comp_4795() == 256) { // esc just leaves the search box
                    box.method_25365(false);
                    return false;
                }
                box.method_25404(event);
                return false;
            });
        });
    }

    /** Everything that matches the query glows in the accent color, the rest gets dimmed out. */
    private static void highlight(class_465<?> cs, AbstractContainerScreenAccessor acc, class_332 g, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        // A blank query draws nothing, leaving every slot undimmed.
        if (q.isEmpty()) {
            return;
        }
        g.method_71048(); // draw on top of what is already there
        int left = acc.torlelin$left();
        int top = acc.torlelin$top();
        int accent = R.accent() | 0xFF000000;
        // Pulse swings between 0.2 and 1.0 with a period of about 1.13 seconds (2π × 180 ms); the
        // fill alpha follows it from 11 to 56.
        float pulse = 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 180.0);
        for (class_1735 slot : cs.method_17577().field_7761) {
            class_1799 st = slot.method_7677();
            int x = left + slot.field_7873;
            int y = top + slot.field_7872;
            if (!st.method_7960() && matches(st, q)) {
                g.method_25294(x, y, x + 16, y + 16, R.withAlpha(accent, Math.round(56 * pulse)));
                R.outline(g, x - 1, y - 1, 18, 18, R.fade(accent, pulse));
                R.outline(g, x - 2, y - 2, 20, 20, R.fade(accent, pulse * 0.35f));
            } else {
                // Empty slots fall here too, so only matching stacks stay bright.
                g.method_25294(x, y, x + 16, y + 16, 0xB0101014);
            }
        }
    }

    /**
     * Tries the display name first, then the item's string form with spaces turned into
     * underscores, so "diamond sw" finds diamond_sword.
     */
    private static boolean matches(class_1799 st, String q) {
        if (st.method_7964().getString().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        // "dia" -> diamond_sword
        return st.method_7909().toString().toLowerCase(Locale.ROOT).contains(q.replace(' ', '_'));
    }

    /** The screen that is currently open. */
    static class_437 current() {
        return class_310.method_1551().field_1755;
    }
}
