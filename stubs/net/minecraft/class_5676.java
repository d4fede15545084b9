// Stand-in for the game's cycling button (CyclingButtonWidget): a press moves to the next value.
package net.minecraft;

import java.util.List;

public class class_5676<T> extends class_4264 {
    private final List<T> values;
    private int index;

    public class_5676(int x, int y, int width, int height, class_2561 message, List<T> values, T value) {
        super(x, y, width, height, message);
        this.values = values;
        this.index = Math.max(0, values.indexOf(value));
    }

    @Override
    public void method_25306() { if (!values.isEmpty()) index = (index + 1) % values.size(); }

    @Override
    protected void method_75752(class_332 g, int mouseX, int mouseY, float delta) { drawMessage(g); }
}
