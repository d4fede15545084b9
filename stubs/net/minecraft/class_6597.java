// Stand-in for the game's chunk update priority option (PrioritizeChunkUpdates).
package net.minecraft;

public enum class_6597 {
    field_34787, // none
    field_34788, // player affected
    field_34789  // nearby
}
