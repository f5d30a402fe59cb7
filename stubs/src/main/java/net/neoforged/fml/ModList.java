// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the loaded mods; curios counts as loaded, its stand-in being installed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> ids = new LinkedHashSet<>(Set.of("curios"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Called by the loader for each mod it finds. */
    public void add(String modId) {
        ids.add(modId);
    }

    /** The namespaces whose assets are on the classpath: minecraft and each mod id. */
    public Set<String> namespaces() {
        Set<String> out = new LinkedHashSet<>();
        out.add("minecraft");
        out.addAll(ids);
        return out;
    }
}
