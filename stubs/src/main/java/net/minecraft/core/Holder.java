// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A value as the registries hand it out; a registered value has exactly one holder. */
public interface Holder<T> {

    T value();

    /** The holder of a registered value, with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }

    /** The holder of a value that no registry holds. */
    record Direct<T>(T value) implements Holder<T> {
    }
}
