// Stand-in for the game's client asset (ClientAsset) with its texture record.
package net.minecraft;

public interface class_12079 {
    /** A texture asset: its id and the path of its texture. */
    record class_10726(class_2960 id, class_2960 texturePath) implements class_12079 {
    }
}
