// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.util;

/** A range of values, both ends included. */
public record InclusiveRange<T>(T minInclusive, T maxInclusive) {
}
