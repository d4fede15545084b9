// Stand-in for the game's entity render state (EntityRenderState): only the fields the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
    public float field_53329;          // width
    public float field_53330;          // height
    public boolean field_53333;        // invisible
    public class_2561 field_53337;     // name tag, null when none
    public int field_61820 = 0xF000F0; // packed light
    public int field_61821;            // outline colour, 0 for none
    public final List<Object> field_61823 = new ArrayList<>(); // shadow pieces
}
