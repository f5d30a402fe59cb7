// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.item;

/** Whether a tooltip is the advanced (F3+H) one. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
