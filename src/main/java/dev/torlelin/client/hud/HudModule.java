package dev.torlelin.client.hud;

import net.minecraft.class_332;

/** A HUD widget. Subclasses render in widget space (0,0)-(width,height). */
public abstract class HudModule {
    public final String id;
    public final String name;
    /**
     * Modules here overwrite these each frame with the size they actually drew.
     */
    public int width = 40, height = 12; // base size in pixels

    protected HudModule(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Render content inside (0,0,width,height). Return false to skip this
     * frame when there is nothing to show and editMode is false.
     */
    public abstract boolean render(class_332 g, float dt, boolean editMode);
}
