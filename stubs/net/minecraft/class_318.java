// Stand-in for the game's screenshot recorder: writes a blank PNG the size of the window.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

public class class_318 {
    /** Saves gameDir/screenshots/name (nothing is rendered, so the image is blank). */
    public static void method_22690(File gameDir, String name, class_276 framebuffer, int downscale, Consumer<class_2561> messages) {
        class_1041 w = class_310.method_1551().method_22683();
        int d = Math.max(1, downscale);
        File out = new File(new File(gameDir, "screenshots"), name);
        try {
            out.getParentFile().mkdirs();
            // The framebuffer is never read here; the game copies its pixels into the saved image.
            ImageIO.write(new BufferedImage(Math.max(1, w.method_4489() / d), Math.max(1, w.method_4506() / d),
                    BufferedImage.TYPE_INT_ARGB), "png", out);
            messages.accept(class_2561.method_43470("Saved screenshot as " + out.getName()));
        } catch (IOException e) {
            messages.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
