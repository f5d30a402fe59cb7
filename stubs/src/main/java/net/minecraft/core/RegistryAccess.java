// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Looks registries up by key. */
public final class RegistryAccess {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    private RegistryAccess() {
    }

    public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        @SuppressWarnings("unchecked")
        Registry<T> registry = BuiltInRegistries.byKey((ResourceKey<? extends Registry<T>>) key);
        return Optional.ofNullable(registry);
    }
}
