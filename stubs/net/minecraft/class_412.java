// Stand-in for the game's connect screen (ConnectScreen): the stand-in reaches no server, so it shows its status until cancelled.
package net.minecraft;

public class class_412 extends class_437 {
    private final class_437 parent;
    private final class_2561 status = class_2561.method_43471("connect.connecting");

    private class_412(class_437 parent) {
        super(class_2561.method_43471("connect.connecting"));
        this.parent = parent;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
            boolean quickPlay, class_9112 cookies) {
        // Address, info, quick play and cookies are ignored and no connection is started.
        client.method_1507(new class_412(parent));
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 132, 200, 20).method_46431());
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(field_22793, status, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
    }
}
