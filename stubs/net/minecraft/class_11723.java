// Stand-in for the game's atlas sprite text object (a sprite of an atlas drawn inline in text).
package net.minecraft;

public final class class_11723 {
    private final class_2960 atlas;
    private final class_2960 sprite;

    public class_11723(class_2960 atlas, class_2960 sprite) {
        this.atlas = atlas;
        this.sprite = sprite;
    }
}
