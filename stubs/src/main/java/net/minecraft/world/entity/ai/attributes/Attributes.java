// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Holders of the vanilla attributes of the stand-in. */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = get("armor");
    public static final Holder<Attribute> ATTACK_DAMAGE = get("attack_damage");
    public static final Holder<Attribute> MAX_HEALTH = get("max_health");
    public static final Holder<Attribute> MOVEMENT_SPEED = get("movement_speed");

    private Attributes() {
    }

    private static Holder<Attribute> get(String name) {
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(BuiltInRegistries.ATTRIBUTE.getValue(Identifier.withDefaultNamespace(name)));
    }
}
