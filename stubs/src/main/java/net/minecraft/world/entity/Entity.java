// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

/** Something in a level, with a position; the host moves it and counts its ticks. */
public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private TagKey<Fluid> eyeFluid;
    public int tickCount;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double distanceToSqr(Vec3 other) {
        return position.distanceToSqr(other);
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return fluid.equals(eyeFluid);
    }

    /** Puts the eyes in a fluid, or in the air with null. */
    public void setEyeInFluid(TagKey<Fluid> fluid) {
        eyeFluid = fluid;
    }
}
