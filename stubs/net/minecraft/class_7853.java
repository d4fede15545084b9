// Stand-in for the game's profile key manager (ProfileKeyPairManager): an offline session has no keys.
package net.minecraft;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class class_7853 {
    public CompletableFuture<Optional<class_7427>> method_46522() {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
