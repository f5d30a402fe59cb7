// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client.gui;

/** The text renderer; the stand-in draws no glyphs, so only a width per character is kept. */
public final class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
