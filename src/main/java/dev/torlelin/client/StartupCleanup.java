package dev.torlelin.client;

import dev.torlelin.client.spotify.WindowsMedia;

import net.fabricmc.api.ClientModInitializer;

/**
 * Startup housekeeping, run once at client init.
 */
public final class StartupCleanup implements ClientModInitializer {
    /**
     * Only starts orphan cleanup; TorlelinClient stops live workers on exit.
     */
    @Override
    public void onInitializeClient() {
        // Reap orphaned media workers in the background.
        WindowsMedia.cleanupOrphansAsync();
    }
}
