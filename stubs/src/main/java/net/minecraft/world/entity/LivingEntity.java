// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** An entity with health, attributes (every attribute registered when it was made) and effects. */
public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(BuiltInRegistries.ATTRIBUTE.listElements().toList());
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private boolean breathesUnderwater;
    private float health;

    public LivingEntity(Level level) {
        super(level);
        health = getMaxHealth();
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public float getMaxHealth() {
        return (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    /** Sets health within 0 and max health. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    /** Adds health to a living entity; a dead one stays dead. */
    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public int getArmorValue() {
        return (int) Math.floor(attributes.getValue(Attributes.ARMOR));
    }

    public boolean canBreatheUnderwater() {
        return breathesUnderwater;
    }

    public void setCanBreatheUnderwater(boolean breathesUnderwater) {
        this.breathesUnderwater = breathesUnderwater;
    }

    /**
     * Asks MobEffectEvent.Applicable listeners first and adds nothing when one answers
     * DO_NOT_APPLY; an effect already on keeps the higher amplifier.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect));
        if (event.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) {
            return false;
        }
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null || effect.getAmplifier() >= old.getAmplifier()) {
            effects.put(effect.getEffect(), effect);
        }
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }
}
