// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client.gui.narration;

/** Where a widget tells the screen reader about itself; the stand-in reads nothing aloud. */
public interface NarrationElementOutput {
}
