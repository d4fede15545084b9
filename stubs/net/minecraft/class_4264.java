// Stand-in for the game's pressable widget (PressableWidget): a click, Enter or Space runs its press.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(class_11909 click, boolean doubled) { method_25306(); }

    @Override
    public boolean method_25404(class_11908 key) {
        int k = key.comp_4795();
        if (!field_22763 || !field_22764 || !method_25370() || (k != 257 && k != 32 && k != 335)) return false;
        method_25306();
        return true;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        method_75794(g);
        method_75752(g, mouseX, mouseY, delta);
    }

    /** The button box: nothing is drawn by the stand-in. */
    protected void method_75794(class_332 g) {}

    /** The content drawn on the box (label, icon...). */
    protected abstract void method_75752(class_332 g, int mouseX, int mouseY, float delta);

    void drawMessage(class_332 g) {
        if (method_25369() != null)
            g.method_27534(font(), method_25369(), method_46426() + method_25368() / 2,
                    method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
