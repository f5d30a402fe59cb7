// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    private static final Version CURRENT = new Version("stand-in", new PackFormat(69, 0), new PackFormat(88, 0));

    private SharedConstants() {
    }

    public static Version getCurrentVersion() {
        return CURRENT;
    }

    /** The running game's version, with the pack format of each pack type. */
    public record Version(String name, PackFormat resourcePackVersion, PackFormat dataPackVersion) {
        public PackFormat packVersion(PackType type) {
            return type == PackType.CLIENT_RESOURCES ? resourcePackVersion : dataPackVersion;
        }
    }
}
