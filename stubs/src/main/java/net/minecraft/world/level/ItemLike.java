// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item. */
public interface ItemLike {
    Item asItem();
}
