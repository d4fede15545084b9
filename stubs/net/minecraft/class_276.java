// Stand-in for the game's render target (RenderTarget): nothing is drawn, so it holds nothing.
package net.minecraft;

public class class_276 {
}
