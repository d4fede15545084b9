// Stand-in for the game's util (Util): a millisecond clock and the platform opener.
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class class_156 {
    private static final class_158 OS = new class_158();

    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    public static class_158 method_668() { return OS; }

    /** Opens links, files and folders; the stand-in has no desktop, so it prints what it would open. */
    public static class class_158 {
        public void method_673(URI uri) { System.out.println("[open] " + uri); }
        public void method_672(File file) { System.out.println("[open] " + file.getAbsolutePath()); }
        public void method_60932(Path path) { System.out.println("[open] " + path.toAbsolutePath()); }
    }
}
