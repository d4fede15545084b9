// Stand-in for the game's block outline render state (BlockOutlineRenderState): only the members the mod calls.
package net.minecraft;

public record class_12074(class_2338 comp_4932) {
}
