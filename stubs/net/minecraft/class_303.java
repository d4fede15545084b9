// Stand-in for the game's chat line (GuiMessage): a message and the tick it arrived.
package net.minecraft;

public record class_303(int comp_892, class_2561 comp_893) {
    /** One wrapped line of a message as shown; comp_898 marks the line that ends the message. */
    public record class_7590(int comp_895, class_5481 comp_896, boolean comp_898) {}
}
