// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

/** The files of an open pack. */
public interface PackResources extends AutoCloseable {

    /** A file at the pack's root, such as pack.mcmeta, or null when there is none. */
    InputStream getRootResource(String name) throws IOException;

    @Override
    void close();
}
