/*
 * Registers the custom data component types that stone items carry, under the "enhance_now"
 * namespace. Each type is given a codec for saving with the item and a stream codec for sending to
 * clients. EnhanceStoneItem calls get() on these suppliers while building its item properties, so
 * the types must be resolvable by the time stone items are constructed.
 */
package com.dalvavik.enhancenow.init;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.EffectList;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components attached to stone items (persistent + network-synced). */
public final class ModComponents {

    /**
     * Holds all three component types declared below; each supplier resolves only after this
     * register has taken part in the game's registration.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "enhance_now");

    /** Advanced-mode effects. */
    public static final Supplier<DataComponentType<AdvancedEffects>> ADVANCED_EFFECTS =
            COMPONENTS.registerComponentType("advanced_effects", builder -> builder
                    .persistent(AdvancedEffects.CODEC)
                    .networkSynchronized(AdvancedEffects.STREAM_CODEC));

    /** Fixed-effect list. */
    public static final Supplier<DataComponentType<EffectList>> EFFECT_LIST =
            COMPONENTS.registerComponentType("effect_list", builder -> builder
                    .persistent(EffectList.CODEC)
                    .networkSynchronized(EffectList.STREAM_CODEC));

    /** Dynamic modifier list (conditional/tiered modifiers). */
    public static final Supplier<DataComponentType<DynamicModifierList>> DYNAMIC_MODIFIERS =
            COMPONENTS.registerComponentType("dynamic_modifiers", builder -> builder
                    .persistent(DynamicModifierList.CODEC)
                    .networkSynchronized(DynamicModifierList.STREAM_CODEC));

    /**
     * Static holder only, never instantiated.
     */
    private ModComponents() {}
}
