// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
