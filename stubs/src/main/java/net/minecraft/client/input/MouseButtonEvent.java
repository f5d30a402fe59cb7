// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client.input;

/** A mouse button press at GUI coordinates; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {
}
