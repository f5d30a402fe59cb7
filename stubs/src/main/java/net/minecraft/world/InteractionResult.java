// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world;

/** What using an item did. */
public enum InteractionResult {
    SUCCESS,
    PASS
}
