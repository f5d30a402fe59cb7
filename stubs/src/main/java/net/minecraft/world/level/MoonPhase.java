// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.level;

/** The moon's phases, one a night, in order. */
public enum MoonPhase {
    FULL_MOON,
    WANING_GIBBOUS,
    THIRD_QUARTER,
    WANING_CRESCENT,
    NEW_MOON,
    WAXING_CRESCENT,
    FIRST_QUARTER,
    WAXING_GIBBOUS;

    public static final int COUNT = values().length;

    public int index() {
        return ordinal();
    }
}
