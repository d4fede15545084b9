// Stand-in for the game's title screen (TitleScreen): background and logo (not drawn), plus its children.
package net.minecraft;

public class class_442 extends class_437 {
    private final class_8020 field_45338 = new class_8020();

    public class_442() { super(class_2561.method_43471("narrator.screen.title")); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Unlike Minecraft, no splash text, version line or fade-in is drawn here.
        method_57728(g, delta);
        field_45338.method_48209(g, field_22789, 1f);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
