// Stand-in for the game's shader manager (ShaderManager): only the post chain lookup the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_10156 {
    private final Map<class_2960, class_279> postChains = new HashMap<>();

    /** The ids asked for so far (loaded or missing), for a host or test to read. */
    public java.util.Set<class_2960> asked() { return postChains.keySet(); }

    /** The post chain with this id, loaded once; null when it is missing or unreadable. */
    public class_279 method_62941(class_2960 id, Set<class_2960> externalTargets) {
        // externalTargets is never read in this stub; the game checks the chain's external targets
        // against it.
        if (postChains.containsKey(id)) return postChains.get(id);
        class_279 chain;
        try {
            chain = class_279.load(id);
        } catch (Exception e) {
            System.err.println("Failed to load post chain " + id + ": " + e);
            chain = null;
        }
        postChains.put(id, chain);
        return chain;
    }
}
