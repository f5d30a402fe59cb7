// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client.input;

/** A key press, by GLFW key code. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
