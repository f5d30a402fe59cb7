/*
 * Handles an anvil with a non-empty item on the left and an EnhanceStoneItem on the right. The
 * result is built from a copy of the left item by running three merges in sequence against the
 * stone's StoneDefinition: attribute modifiers, then dynamic modifiers, then effect entries. Each
 * merge reads the copy's current component, builds a new list and writes it back with set, so the
 * left input item is never changed. The event then receives the result, an XP cost of at least 1
 * and a material cost of a single stone.
 */
package com.dalvavik.enhancenow.event;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * 铁砧强化逻辑：基砧物品 + 词条石 → 产出一份带合并修饰符的物品。
 * <p>
 * 核心是<b>叠加而非覆盖</b>：遍历已有的 {@link ItemAttributeModifiers}，modifier id 相同则累加 amount
 * （保留原有 operation），否则作为新条目追加。动态修饰符与高级被动则合并到各自的组件列表中。
 */
@EventBusSubscriber(modid = "enhance_now")
public final class AnvilEnhanceHandler {

    private AnvilEnhanceHandler() {
    }

    @SubscribeEvent
    static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // Returning without setting an output leaves every other anvil pairing to the normal anvil
        // logic.
        if (left.isEmpty() || !(right.getItem() instanceof EnhanceStoneItem stone)) {
            return;
        }
        StoneDefinition definition = stone.getDefinition();

        // The merges write components straight onto their stack, so they must work on a copy or
        // the item still sitting in the input slot would be changed.
        ItemStack output = left.copy();
        mergeAttributeModifiers(output, definition);
        mergeDynamicModifiers(output, definition);
        mergeEnhancedEffects(output, definition);

        event.setOutput(output);
        // A zero or negative anvilCost is raised to 1 (0 → 1), and larger costs pass through
        // unchanged (5 → 5).
        event.setXpCost(Math.max(1, definition.anvilCost()));
        // Only one stone is taken from the right slot, even when it holds a stack.
        event.setMaterialCost(1);
    }

    /**
     * 合并静态属性修饰符（基础属性 + Curios 加成）。同 modifier id 累加，异 id 追加。
     */
    private static void mergeAttributeModifiers(ItemStack output, StoneDefinition definition) {
        ItemAttributeModifiers existing =
                output.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // The existing modifiers are copied into an ArrayList so they can be replaced and appended
        // in place before a new component is built.
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>(existing.modifiers());

        List<ItemAttributeModifiers.Entry> adds = new ArrayList<>(EnhanceStoneItem.buildEntries(definition));
        CurioBridge bridge = CurioBridgeHolder.get();
        // Curio entries are added only when a bridge is registered and the stone names a curioRef.
        if (bridge != null && definition.curioRef() != null) {
            adds.addAll(bridge.buildCurioEntries(definition));
        }

        for (ItemAttributeModifiers.Entry add : adds) {
            boolean merged = false;
            // A linear search where the first entry with the same id wins. With an existing id X
            // at amount 2 and an added X at amount 3, the result is one entry at 5 that keeps the
            // existing attribute, slot and operation and ignores those of the added entry. Two
            // added entries that share an id also stack, because the first one is already in the
            // list when the second is checked.
            for (int i = 0; i < entries.size(); i++) {
                ItemAttributeModifiers.Entry current = entries.get(i);
                if (current.modifier().id().equals(add.modifier().id())) {
                    AttributeModifier old = current.modifier();
                    AttributeModifier sum = new AttributeModifier(
                            old.id(), old.amount() + add.modifier().amount(), old.operation());
                    entries.set(i, new ItemAttributeModifiers.Entry(current.attribute(), sum, current.slot()));
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                entries.add(add);
            }
        }

        // The component is rewritten even when nothing matched, carrying the earlier entries
        // unchanged.
        output.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(entries));
    }

    /**
     * 动态修饰符直接追加到物品的 DYNAMIC_MODIFIERS 组件里。
     */
    private static void mergeDynamicModifiers(ItemStack output, StoneDefinition definition) {
        List<StoneDefinition.ModifierEntry> adds = EnhanceStoneItem.dynamicEntries(definition);
        // With nothing to add, the item keeps whatever DYNAMIC_MODIFIERS it had, including none.
        if (adds.isEmpty()) {
            return;
        }
        DynamicModifierList existing =
                output.getOrDefault(ModComponents.DYNAMIC_MODIFIERS.get(), DynamicModifierList.EMPTY);
        List<StoneDefinition.ModifierEntry> merged = new ArrayList<>(existing.entries());
        // There is no deduplication. Applying the same stone twice lists its entries twice, and
        // because DynamicModifierHandler builds ids from list positions, both copies get separate
        // modifier ids and both apply.
        merged.addAll(adds);
        output.set(ModComponents.DYNAMIC_MODIFIERS.get(), new DynamicModifierList(merged));
    }

    /**
     * 高级被动合并：把旧数据与词条石的词条列表合并为新记录。<br>
     * 向后兼容：若基砧带有旧的 ADVANCED_EFFECTS 组件，把它转换为词条迁进 EFFECT_LIST，并删除旧组件。
     */
    private static void mergeEnhancedEffects(ItemStack output, StoneDefinition definition) {
        List<EffectEntry> stoneEntries = definition.activeEntries();

        // Plain get returns null when the legacy component is absent, which the check below relies
        // on.
        AdvancedEffects legacy = output.get(ModComponents.ADVANCED_EFFECTS.get());
        EffectList existing = output.getOrDefault(ModComponents.EFFECT_LIST.get(), EffectList.EMPTY);
        List<EffectEntry> merged = new ArrayList<>();

        // Legacy entries go first, then the item's existing entries, then the stone's. Removing
        // the old component means the migration runs only once, and after it
        // AdvancedEffectHandler, which reads only ADVANCED_EFFECTS, no longer sees these passives
        // on this item.
        if (legacy != null && !legacy.isEmpty()) {
            // 旧数据迁移进词条化通道
            merged.addAll(StoneDefinition.legacyEntries(legacy.lifesteal(), legacy.breathHeal(), legacy.killHeal()));
            // 清掉旧组件
            output.remove(ModComponents.ADVANCED_EFFECTS.get());
        }

        merged.addAll(existing.entries());
        merged.addAll(stoneEntries);

        // Skipping the write keeps an empty EFFECT_LIST off items that never had effects.
        if (merged.isEmpty()) {
            return;
        }
        output.set(ModComponents.EFFECT_LIST.get(), new EffectList(merged));
    }
}
