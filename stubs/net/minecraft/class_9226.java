// Stand-in for the game's known pack id (VersionedIdentifier); the mod only passes it through.
package net.minecraft;

public record class_9226() {
}
