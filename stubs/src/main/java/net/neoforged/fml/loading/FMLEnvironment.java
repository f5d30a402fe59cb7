// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The launcher plays the physical client, with its integrated server. */
public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
