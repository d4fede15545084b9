// Stand-in for the game's resource (Resource): a file found in a pack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final class_3262 pack;
    private final class_7367<InputStream> supplier;

    /**
     * No metadata supplier, unlike the game's resource.
     */
    public class_3298(class_3262 pack, class_7367<InputStream> supplier) {
        this.pack = pack;
        this.supplier = supplier;
    }

    public InputStream method_14482() throws IOException {
        return supplier.get();
    }

    public String method_14480() {
        return pack.method_14409();
    }
}
