// Stand-in for the game's render type (RenderType): a named kind of geometry, nothing is drawn.
package net.minecraft;

public class class_1921 {
    private final String name;

    public class_1921(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
