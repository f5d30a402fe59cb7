// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Finds and starts the mods on the classpath, as the game's loader does: each classpath root
 * holding META-INF/neoforge.mods.toml is a mod file; its @Mod class is constructed with a new mod
 * bus and its @EventBusSubscriber classes join the game bus. Then, on each mod bus, in order:
 * registration (data component types, items, creative tabs), payload registration, common setup
 * with its queued work, and on the client the pack finders for resources and for data.
 */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<Pack> PACKS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load(Path gameDir) throws IOException, ReflectiveOperationException {
        if (loaded) {
            throw new IllegalStateException("Mods are loaded once");
        }
        loaded = true;
        FMLPaths.loadAbsolutePaths(gameDir);
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            // The pattern takes every modId in the file, including those of dependency entries, so
            // each is added as loaded; the game's loader reads only the mods entries.
            Matcher ids = MOD_ID.matcher(new String(url.openStream().readAllBytes()));
            while (ids.find()) {
                ModList.get().add(ids.group(1));
            }
            classes.addAll(scan(url, loader));
        }
        Language.reload();

        List<IEventBus> modBuses = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            IEventBus modBus = BusBuilder.builder().build();
            construct(c, modBus);
            modBuses.add(modBus);
            for (Class<?> s : classes) {
                EventBusSubscriber subscriber = s.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(mod.value())) {
                    // Each matching subscriber joins the game bus on either side; the game's
                    // loader skips classes marked for the other side.
                    NeoForge.EVENT_BUS.register(s);
                }
            }
        }
        // Only these three registries get a RegisterEvent here; the game posts one for every
        // registry.
        for (var registry : List.of(Registries.DATA_COMPONENT_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB)) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        modBuses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        modBuses.forEach(bus -> bus.post(new FMLCommonSetupEvent()).runQueuedWork());
        if (FMLEnvironment.getDist().isClient()) {
            for (PackType type : PackType.values()) {
                modBuses.forEach(bus -> bus.post(new AddPackFindersEvent(type)).getSources()
                        .forEach(source -> source.loadPacks(PACKS::add)));
            }
        }
    }

    /** The packs the mods' pack finders added. */
    public static List<Pack> packs() {
        return Collections.unmodifiableList(PACKS);
    }

    private static void construct(Class<?> c, IEventBus modBus) throws ReflectiveOperationException {
        // Only a constructor taking just the mod bus, or one with no arguments, is used; the
        // game's loader also accepts the mod container and the side as parameters.
        for (Constructor<?> ctor : c.getConstructors()) {
            if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0] == IEventBus.class) {
                ctor.newInstance(modBus);
                return;
            }
        }
        c.getConstructor().newInstance();
    }

    /** The classes under the root of the mod file that holds this descriptor. */
    private static List<Class<?>> scan(URL descriptor, ClassLoader loader) throws IOException, ClassNotFoundException {
        String spec = descriptor.toString();
        String rootSpec = spec.substring(0, spec.length() - "META-INF/neoforge.mods.toml".length());
        List<Class<?>> out = new ArrayList<>();
        FileSystem jar = null;
        try {
            Path root;
            if (rootSpec.startsWith("jar:")) {
                jar = FileSystems.newFileSystem(Path.of(new URL(rootSpec.substring(4, rootSpec.length() - 2)).toURI()));
                root = jar.getPath("/");
            } else {
                root = Path.of(new URL(rootSpec).toURI());
            }
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class") && !n.endsWith("package-info.class"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.'))
                        .sorted().toList();
            }
            for (String name : names) {
                out.add(Class.forName(name, false, loader));
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        return out;
    }
}
