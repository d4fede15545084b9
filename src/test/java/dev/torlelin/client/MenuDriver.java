/*
 * Helpers that turn a test's intent into input commands on TestHost. ready and settle run loop
 * passes, and click sends a click at screen coordinates. clickMenu and clickTab convert a widget's
 * position in the menu's own layout to screen coordinates by removing the scroll and applying the
 * menu's fit scale about the centre. Private fields and no-argument methods of the screens are
 * reached by reflection through get, call and widgets. A renamed member therefore fails at run
 * time with an IllegalStateException, not at compile time.
 */
package dev.torlelin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.gui.ZWidgets.W;
import net.minecraft.class_310;

/** Drives the mod's own screens as a player would: waits out their animations and clicks their widgets. */
final class MenuDriver {
    private MenuDriver() {}

    /** The started client with any start-up work (a queued welcome screen) flushed. */
    static class_310 ready() {
        class_310 mc = TestHost.mc();
        TestHost.passes(2);
        return mc;
    }

    /** Runs loop passes for a while of real time, so the screens' timed animations finish. */
    static void settle() {
        // 450 ms of wall time with a 15 ms sleep after each pass gives at most about 30 passes;
        // the animations depend on elapsed time, not on the pass count.
        long end = System.currentTimeMillis() + 450;
        while (System.currentTimeMillis() < end) {
            TestHost.passes(1);
            // An interrupt becomes an unchecked exception, so callers need no throws clause.
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    static void click(double x, double y) {
        TestHost.command("click " + x + " " + y);
    }

    @SuppressWarnings("unchecked")
    static List<W> widgets(Object screen, String field) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses.
            Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // The cast is unchecked: a list holding other element types fails only later, when an
            // element is used.
            return (List<W>) f.get(screen);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    static W find(Object screen, String field, String label) {
        // Labels are compared exactly; the first match wins, and no match is an assertion failure
        // that names the screen.
        for (W w : widgets(screen, field)) if (label.equals(w.label())) return w;
        throw new AssertionError("no widget \"" + label + "\" on " + screen.getClass().getSimpleName());
    }

    /** Clicks a widget of a screen that draws its widgets where they are (no scaling or scroll). */
    static void clickPlain(W w) {
        click(w.x + w.w / 2.0, w.y + w.h / 2.0);
    }

    /** Clicks the menu widget with this label, turning the wheel first while it is below the view. */
    static void clickMenu(TorlelinScreen s, String label) {
        W w = find(s, "widgets", label);
        class_310 mc = TestHost.mc();
        double sc = mc.method_22683().method_4489() / (double) mc.method_22683().method_4486();
        // Turns the wheel at most 20 times while the widget's bottom, minus the rounded scroll,
        // lies below viewBottom. For example, with bottom 300 and viewBottom 260 it keeps turning
        // until the scroll reaches 40.
        for (int i = 0; i < 20 && w.y + w.h - Math.round((float) get(s, "scroll")) > (int) call(s, "viewBottom"); i++) {
            // Puts the pointer 40 px right of centre before each wheel turn, scaled by sc as every
            // raw mouse call is.
            mc.field_1729.method_1600(0L, (s.field_22789 / 2.0 + 40) * sc, s.field_22790 / 2.0 * sc);
            mc.field_1729.method_1598(0L, 0, -2);
            settle();
        }
        // Subtracts the final scroll to get the widget's current place; clickMenuAt then applies
        // the fit scale.
        clickMenuAt(s, w.x + w.w / 2.0, w.y + w.h / 2.0 - Math.round((float) get(s, "scroll")));
    }

    /** Clicks a point given in the menu's own (unscaled) space. */
    static void clickMenuAt(TorlelinScreen s, double x, double y) {
        float k = (float) call(s, "fit");
        // Scales about the screen centre. For example, width 854, fit 0.8 and x 527 give 427 + 100
        // * 0.8 = 507.
        click(s.field_22789 / 2.0 + (x - s.field_22789 / 2.0) * k, s.field_22790 / 2.0 + (y - s.field_22790 / 2.0) * k);
    }

    /** Clicks a tab in the menu's side bar. */
    static void clickTab(TorlelinScreen s, String tab) {
        int pw = (int) get(s, "PW"), ph = (int) get(s, "PH"), tabH = (int) get(s, "TAB_H");
        // Integer division gives the panel's top-left as whole pixels before widening to double.
        double px = (s.field_22789 - pw) / 2, py = (s.field_22790 - ph) / 2;
        // Tab centres start 36 px below the panel top, one TAB_H apart, and sit 50 px in from the
        // panel's left edge; the final -1 aims one pixel above the exact centre.
        clickMenuAt(s, px + 50, py + 36 + TorlelinScreen.tabIndex(tab) * tabH + tabH / 2.0 - 1);
    }

    static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    static Object call(Object o, String method) {
        try {
            // Finds declared methods with no parameters only, on the object's own class.
            Method m = o.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
