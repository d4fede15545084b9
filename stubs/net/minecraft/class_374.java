// Stand-in for the game's toast manager (ToastManager): keeps the toasts shown, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    /** Toasts added so far; the host prints and clears them. */
    public final List<class_370> shown = new ArrayList<>();

    public void method_1999(class_370 toast) { shown.add(toast); }
}
