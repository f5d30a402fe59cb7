// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.level.storage.loot;

/** The context of a loot roll; the stand-in rolls no loot. */
public class LootContext {
}
