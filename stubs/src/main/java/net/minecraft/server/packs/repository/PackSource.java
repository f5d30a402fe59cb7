// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public record PackSource(String name) {
    public static final PackSource BUILT_IN = new PackSource("built_in");
}
