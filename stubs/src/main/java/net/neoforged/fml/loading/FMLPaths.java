// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders, under the game dir the launcher was given. */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        if (gameDir == null) {
            throw new IllegalStateException("No game dir yet");
        }
        return gameDir.resolve(relative);
    }
}
