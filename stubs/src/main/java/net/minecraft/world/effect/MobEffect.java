// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.effect;

/** A status effect kind, such as regeneration. */
public class MobEffect {
    private final String descriptionId;

    public MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
