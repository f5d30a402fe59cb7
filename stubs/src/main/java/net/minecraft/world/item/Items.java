// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla items of the stand-in. */
public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("air"));
    public static final Item DIAMOND_SWORD = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("diamond_sword"));

    private Items() {
    }
}
