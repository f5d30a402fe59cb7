// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft;

/** Text colours; the stand-in keeps them on a component and draws nothing. */
public enum ChatFormatting {
    BLUE,
    GRAY,
    RED
}
