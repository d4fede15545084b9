// Stand-in for the game's resource manager (ResourceManager): resources of the active packs.
package net.minecraft;

import java.util.Optional;

public interface class_3300 {
    /**
     * Only single lookup; the game's manager also lists namespaces and finds resources.
     */
    Optional<class_3298> method_14486(class_2960 id);
}
