// Stand-in for the game's pause screen (GameMenuScreen): with its menu shown, a button back to the game.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    public boolean method_53558() { return showMenu; }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        // Only the return button is added; Minecraft's menu also has options, advancements,
        // statistics and quit buttons.
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        if (showMenu) super.method_25420(g, mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(field_22793, field_22785, field_22789 / 2, showMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
