// Stand-in for the game's checkbox (CheckboxWidget): a press toggles it.
package net.minecraft;

/**
 * A square checkbox whose press flips the checked state, drawn as a selected or plain sprite with
 * its label beside it.
 */
public class class_4286 extends class_4264 {
    private boolean checked;

    public class_4286(int x, int y, int size, class_2561 message, boolean checked) {
        super(x, y, size, size, message);
        this.checked = checked;
    }

    public boolean method_20372() { return checked; }

    @Override
    public void method_25306() { checked = !checked; }

    @Override
    protected void method_75752(class_332 g, int mouseX, int mouseY, float delta) {
        int s = method_25364();
        g.method_52707(class_10799.field_56883, class_2960.method_60656(checked ? "widget/checkbox_selected" : "widget/checkbox"),
                method_46426(), method_46427(), s, s, 0xFFFFFFFF);
        if (method_25369() != null)
            g.method_51433(font(), method_25369().getString(), method_46426() + s + 4, method_46427() + (s - 8) / 2, 0xFFE0E0E0, true);
    }
}
