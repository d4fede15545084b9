// Stand-in for the game's mouse button event (MouseButtonEvent): position, button and modifier bits.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button, int comp_4797) {
    public int method_74245() { return button; }
}
