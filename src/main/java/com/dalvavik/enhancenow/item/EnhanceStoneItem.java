package com.dalvavik.enhancenow.item;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.util.EffectTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A finished enhance stone item. All behaviour is data-driven: the item carries a
 * reference to its {@link StoneDefinition} and exposes its modifiers and effects via
 * data components.
 *
 * <p>Construction is done in the registry factory via
 * {@code ITEMS.registerItem(id, props -> new EnhanceStoneItem(props, def))}.</p>
 */
public class EnhanceStoneItem extends Item {

    private final StoneDefinition definition;

    public EnhanceStoneItem(Item.Properties props, StoneDefinition definition) {
        super(buildProperties(props, definition));
        this.definition = definition;
    }

    public StoneDefinition getDefinition() {
        return definition;
    }

    /* ------------------------------------------------------------------ *
     * Property building (data components)
     * ------------------------------------------------------------------ */

    private static Item.Properties buildProperties(Item.Properties base, StoneDefinition def) {
        Item.Properties p = base.stacksTo(16);

        // Attribute modifiers via vanilla ATTRIBUTE_MODIFIERS data component.
        ItemAttributeModifiers attrs = buildAttributeModifiers(def);
        if (!attrs.modifiers().isEmpty()) {
            p = p.component(DataComponents.ATTRIBUTE_MODIFIERS, attrs);
        }
        // Dynamic modifiers (conditional / tiered) via custom data component.
        List<StoneDefinition.ModifierEntry> dynamic = dynamicEntries(def);
        if (!dynamic.isEmpty()) {
            p = p.component(ModComponents.DYNAMIC_MODIFIERS.get(), new DynamicModifierList(dynamic));
        }
        // Active effects via the EFFECT_LIST data component.
        List<EffectEntry> entries = def.activeEntries();
        if (!entries.isEmpty()) {
            p = p.component(ModComponents.EFFECT_LIST.get(), new EffectList(entries));
        }
        return p;
    }

    /** Convert static (non-dynamic) modifier rows of the definition to vanilla entries. */
    public static List<ItemAttributeModifiers.Entry> buildEntries(StoneDefinition def) {
        List<ItemAttributeModifiers.Entry> out = new ArrayList<>();
        Map<String, Integer> counters = new HashMap<>();
        for (StoneDefinition.ModifierEntry row : def.modifiers()) {
            if (row.isDynamic()) continue;
            ItemAttributeModifiers.Entry e = parseEntry(def.id(), row, counters);
            if (e != null) out.add(e);
        }
        return out;
    }

    /** Conditional / tiered modifier rows of the definition. */
    public static List<StoneDefinition.ModifierEntry> dynamicEntries(StoneDefinition def) {
        List<StoneDefinition.ModifierEntry> out = new ArrayList<>();
        for (StoneDefinition.ModifierEntry row : def.modifiers()) {
            if (row.isDynamic()) out.add(row);
        }
        return out;
    }

    private static ItemAttributeModifiers.Entry parseEntry(String stoneId, StoneDefinition.ModifierEntry row,
                                                           Map<String, Integer> counters) {
        Identifier attrId = Identifier.tryParse(row.attribute());
        if (attrId == null) return null;
        Attribute attr = BuiltInRegistries.ATTRIBUTE.getValue(attrId);
        if (attr == null) return null; // unknown attribute — skip silently
        Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attr);
        AttributeModifier mod = new AttributeModifier(
                modifierId(stoneId, indexedPath(counters, attrId.getPath())), row.amount(), parseOperation(row.operation()));
        return new ItemAttributeModifiers.Entry(holder, mod, parseSlot(row.slot()));
    }

    /** Build the vanilla attribute-modifiers component. */
    public static ItemAttributeModifiers buildAttributeModifiers(StoneDefinition def) {
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
        for (ItemAttributeModifiers.Entry e : buildEntries(def)) {
            b.add(e.attribute(), e.modifier(), e.slot());
        }
        return b.build();
    }

    /**
     * Further rows on the same attribute get a stable _1, _2 suffix in the order they come, so
     * each keeps its own modifier id; the first keeps the bare path.
     */
    public static String indexedPath(Map<String, Integer> counters, String attrPath) {
        int index = counters.merge(attrPath, 1, Integer::sum) - 1;
        return attrPath + (index > 0 ? "_" + index : "");
    }

    public static Identifier modifierId(String stoneId, String attrPath) {
        return Identifier.fromNamespaceAndPath("enhance_now", stoneId + "_" + attrPath);
    }

    public static AttributeModifier.Operation parseOperation(String op) {
        return switch (op) {
            case "mul_base" -> AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
            case "mul_total" -> AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
            default -> AttributeModifier.Operation.ADD_VALUE;
        };
    }

    public static EquipmentSlotGroup parseSlot(String slot) {
        try {
            return EquipmentSlotGroup.valueOf(slot.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return EquipmentSlotGroup.ANY;
        }
    }

    /* ------------------------------------------------------------------ *
     * Name: always taken from the stone definition.
     * ------------------------------------------------------------------ */

    @Override
    public Component getName(ItemStack stack) {
        return Component.literal(definition.name());
    }

    /* ------------------------------------------------------------------ *
     * Tooltip: stone id, anvil cost, modifiers, effects and optional curio info.
     * ------------------------------------------------------------------ */

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> adder,
                                TooltipFlag tooltipFlag) {
        // Stone ID (gray).
        adder.accept(Component.translatable("enhance_now.tooltip.stone_id",
                "enhance_now_" + definition.id()).withStyle(ChatFormatting.GRAY));
        // Anvil cost (gray).
        adder.accept(Component.translatable("enhance_now.tooltip.anvil_cost",
                definition.anvilCost()).withStyle(ChatFormatting.GRAY));

        List<Component> lines = new ArrayList<>();
        // Dynamic (conditional/tiered) modifiers first, ahead of the active effects.
        for (StoneDefinition.ModifierEntry dr : dynamicEntries(definition)) {
            lines.add(EffectTexts.dynamicModifierLine(dr));
            EffectTexts.appendConditionDetails(lines, dr.conditions());
        }
        EffectTexts.appendEntries(lines, definition.activeEntries());
        CurioBridge bridge = CurioBridgeHolder.get();
        if (bridge != null && definition.curioRef() != null) {
            lines.add(Component.translatable("enhance_now.tooltip.curio_ref",
                    bridge.curioName(definition.curioRef())).withStyle(ChatFormatting.BLUE));
            bridge.appendCurioTooltip(definition, lines);
        }
        lines.forEach(adder);
    }
}
