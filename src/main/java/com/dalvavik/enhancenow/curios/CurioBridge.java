/*
 * Declares the operations that link enhancement stones to curio items. It registers stone curios
 * and lists curio items with their names. It turns a curio item's modifiers into stone modifier
 * entries, attribute entries and tooltip lines, and gathers effect and modifier data from a living
 * entity's equipped curios.
 */
package com.dalvavik.enhancenow.curios;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public interface CurioBridge {

    void registerStoneCurios();

    List<CurioInfo> listCurioItems();

    String curioName(String itemId);

    List<StoneDefinition.ModifierEntry> collectCurioModifiers(String itemId);

    List<ItemAttributeModifiers.Entry> buildCurioEntries(StoneDefinition definition);

    void appendCurioTooltip(StoneDefinition definition, List<Component> lines);

    AdvancedEffects totalCurioEffects(LivingEntity entity);

    List<EffectEntry> collectCurioEffectEntries(LivingEntity entity);

    List<StoneDefinition.ModifierEntry> collectCurioDynamicModifiers(LivingEntity entity);

    record CurioInfo(String id, String name) {
    }
}
