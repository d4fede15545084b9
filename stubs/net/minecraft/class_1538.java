// Stand-in for the game's lightning bolt (LightningBolt): lives a few ticks, then leaves its level.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean visualOnly;
    private int life = 2;

    public class_1538(class_1299<? extends class_1538> type, class_1937 level) { super(type, level); }

    public void method_29498(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        // No repeat flashes, fire or thunder here, unlike the game.
        if (--life < 0) discard();
    }
}
