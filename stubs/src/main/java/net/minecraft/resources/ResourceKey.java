// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of a value inside the registry named {@code registry}. */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.identifier(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }
}
