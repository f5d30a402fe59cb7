// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Where damage came from: the entity that caused it, or null. */
public class DamageSource {
    private final Entity causingEntity;

    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
