// Stand-in for the game's in-game HUD (Gui): its chat, tick count and action bar message; vanilla parts draw nothing.
package net.minecraft;

public class class_329 {
    private final class_338 chat = new class_338(this);
    private int ticks;
    public class_2561 overlayMessage;

    public class_338 method_1743() { return chat; }

    public int method_1738() { return ticks; }

    /** Sets the action bar message; it is also printed. */
    public void method_1758(class_2561 message, boolean tinted) {
        // Ignores tinted and never clears the message; the game shows it for 60 ticks, cycling
        // colors when tinted.
        overlayMessage = message;
        System.out.println("[action bar] " + message.getString());
    }

    /** One game tick. */
    public void tick() { ticks++; }

    /** The sprite of an effect's HUD icon: mob_effect/<effect id>. */
    public static class_2960 method_71644(class_6880<class_1291> effect) {
        return effect.method_40230().map(k -> class_2960.method_60655(k.method_29177().method_12836(),
                "mob_effect/" + k.method_29177().method_12832())).orElse(class_2960.method_60656("missingno"));
    }

    public void method_55803(class_332 g, class_9779 delta) {} // scoreboard sidebar

    public void method_1757(class_332 g, class_266 objective) {} // scoreboard sidebar for one objective

    public void method_70837(class_332 g, class_9779 delta) {} // boss bars

    public void method_55801(class_332 g, class_9779 delta) {} // title and subtitle
}
