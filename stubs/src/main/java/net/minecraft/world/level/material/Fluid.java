// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.level.material;

/** A fluid kind; the stand-in names fluids only through tags. */
public class Fluid {
}
