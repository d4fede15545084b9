// Stand-in for the game's integrated (singleplayer) server: the save it runs.
package net.minecraft;

public class class_1132 {
    private final class_5219 save;

    public class_1132(class_5219 save) { this.save = save; }

    public class_5219 method_27728() { return save; }
}
