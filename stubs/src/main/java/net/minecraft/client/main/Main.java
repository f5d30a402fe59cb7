// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The launcher: loads the mods for the game dir given as the argument and prints, one a line, what
 * they registered: items with their names, what their creative tabs show, payload types, the packs
 * their pack finders added, and whether enhance_now's Curios bridge is set.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Main <game dir>");
            System.exit(2);
        }
        ModLoader.load(Path.of(args[0]));
        for (Holder.Reference<Item> item : BuiltInRegistries.ITEM.listElements().toList()) {
            if (isMod(item.key().identifier())) {
                System.out.println("item " + item.key().identifier() + " \"" + item.value().getName(item.value().getDefaultInstance()).getString() + "\"");
            }
        }
        for (Holder.Reference<CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            if (isMod(tab.key().identifier())) {
                System.out.println("tab " + tab.key().identifier() + " \"" + tab.value().getDisplayName().getString() + "\": "
                        + tab.value().getDisplayItems().stream().map(ItemStack::getItem)
                        .map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).collect(Collectors.joining(", ")));
            }
        }
        PayloadRegistrar.registered().keySet().forEach(id -> System.out.println("payload " + id));
        ModLoader.packs().forEach(pack -> System.out.println("pack " + pack.getId()));
        // The bridge is the mod's own; the host reads it by name, as a diagnostic.
        Object bridge = Class.forName("com.dalvavik.enhancenow.curios.CurioBridgeHolder").getMethod("get").invoke(null);
        System.out.println("curios bridge " + (bridge != null ? "set" : "not set"));
    }

    private static boolean isMod(Identifier id) {
        return !id.getNamespace().equals("minecraft") && ModList.get().isLoaded(id.getNamespace());
    }
}
