// Stand-in for the game's key event (KeyEvent): GLFW key code, scancode and modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
