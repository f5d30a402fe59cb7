// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.level;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A world, client or server side: its dimension and clocks, which the host sets; nothing is
 * simulated. The first level made for a dimension joins the dimension registry.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private long gameTime;
    private long defaultClockTime;
    private long overworldClockTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        Registry<Level> dimensions = BuiltInRegistries.DIMENSION;
        if (!dimensions.keySet().contains(dimension.identifier())) {
            dimensions.register(dimension.identifier(), this);
        }
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** This dimension's day clock. */
    public long getDefaultClockTime() {
        return defaultClockTime;
    }

    public void setDefaultClockTime(long time) {
        this.defaultClockTime = time;
    }

    /** The overworld's day clock, which counts the days for every dimension. */
    public long getOverworldClockTime() {
        return overworldClockTime;
    }

    public void setOverworldClockTime(long time) {
        this.overworldClockTime = time;
    }
}
