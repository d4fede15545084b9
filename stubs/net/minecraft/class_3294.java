// Stand-in for the game's lifecycled resource manager: the given packs, the last one wins.
package net.minecraft;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

/**
 * Unlike the game, pack filters and the namespaces a pack declares are ignored, so every pack is
 * asked.
 */
public class class_3294 implements class_3300, AutoCloseable {
    private final class_3264 type;
    private final List<class_3262> packs;

    public class_3294(class_3264 type, List<class_3262> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            class_7367<InputStream> s = packs.get(i).method_14405(type, id);
            if (s != null) return Optional.of(new class_3298(packs.get(i), s));
        }
        return Optional.empty();
    }

    @Override
    public void close() {
        for (class_3262 p : packs) p.close();
    }
}
