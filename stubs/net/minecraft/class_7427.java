// Stand-in for the game's profile key pair (ProfileKeyPair).
package net.minecraft;

import java.security.PrivateKey;
import java.time.Instant;

public record class_7427(PrivateKey comp_741, class_7428 comp_742, Instant comp_743) {
}
