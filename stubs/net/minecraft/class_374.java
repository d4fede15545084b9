// Stand-in for the game's toast manager (ToastManager): prints each toast as it is added.
package net.minecraft;

public class class_374 {
    /** Shows the toast as one output line, as the stand-in chat prints its lines. */
    public void method_1999(class_370 toast) { System.out.println("[toast] " + toast); }
}
