// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.api.distmarker;

/** The physical side: the client (which also runs the integrated server) or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
