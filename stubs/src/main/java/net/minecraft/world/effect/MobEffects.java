// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Holders of the vanilla effects of the stand-in. */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = get("speed");
    public static final Holder<MobEffect> POISON = get("poison");
    public static final Holder<MobEffect> REGENERATION = get("regeneration");
    public static final Holder<MobEffect> WATER_BREATHING = get("water_breathing");

    private MobEffects() {
    }

    private static Holder<MobEffect> get(String name) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.getValue(Identifier.withDefaultNamespace(name)));
    }
}
