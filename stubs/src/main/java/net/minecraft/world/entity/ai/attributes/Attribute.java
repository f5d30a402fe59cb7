// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities, such as max health. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
