// Stand-in for the game's controls options screen: a titled screen that Esc closes back to its parent.
package net.minecraft;

public class class_6599 extends class_437 {
    private final class_437 parent;

    /**
     * options goes unused; the game's screen adds widgets.
     */
    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43471("controls.title"));
        this.parent = parent;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
