/*
 * Builds the tooltip lines for a stone's effects, conditions and attribute modifiers as Minecraft
 * chat components. appendEntries writes one line per effect via entryLine and entryBase, then a
 * single joined condition line via appendConditionDetails and conditionSummary. Numbers go through
 * the shared two-decimal formatter, and registry ids become translated names where they resolve.
 * Callers own the lines list, and every append method only adds to its end.
 */
package com.dalvavik.enhancenow.util;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;

import java.text.DecimalFormat;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * effect 词条文本渲染：高级词条区、效果词条行、条件描述、动态词条行与属性修饰行。
 */
public final class EffectTexts {

    /**
     * The "#.##" pattern shows at most two decimals and drops trailing zeros, so 2.0 prints as "2"
     * and 1.5 as "1.5".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

    private EffectTexts() {
    }

    /** 高级词条区（Advanced 整组）。 */
    public static void appendAdvanced(List<Component> lines, AdvancedEffects advanced) {
        // Only positive values add a line, so zero or negative amounts are omitted, in the fixed
        // order lifesteal, breath heal, kill heal.
        if (advanced.lifesteal() > 0) {
            lines.add(Component.translatable("enhance_now.effect.lifesteal", fmt(advanced.lifesteal())).withStyle(ChatFormatting.BLUE));
        }
        if (advanced.breathHeal() > 0) {
            lines.add(Component.translatable("enhance_now.effect.breath_heal", fmt(advanced.breathHeal())).withStyle(ChatFormatting.BLUE));
        }
        if (advanced.killHeal() > 0) {
            lines.add(Component.translatable("enhance_now.effect.kill_heal", fmt(advanced.killHeal())).withStyle(ChatFormatting.BLUE));
        }
    }

    /** 逐条追加效果行及其条件行。 */
    public static void appendEntries(List<Component> lines, List<EffectEntry> effects) {
        for (EffectEntry effect : effects) {
            lines.add(entryLine(effect));
            appendConditionDetails(lines, effect.conditions());
        }
    }

    /** 效果行：蓝字主体 + 灰色触发方式标签。 */
    public static Component entryLine(EffectEntry effect) {
        // Blue is set on the main text only; the appended bracket and trigger parts carry their
        // own gray style. The trigger key is built from the raw trigger string.
        return entryBase(effect).withStyle(ChatFormatting.BLUE)
                .append(Component.literal(" [").withStyle(ChatFormatting.GRAY)
                        .append(Component.translatable("enhance_now.trigger." + effect.trigger()).withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("]").withStyle(ChatFormatting.GRAY)));
    }

    /** 效果主体文本（不含触发标签）。 */
    public static MutableComponent entryBase(EffectEntry effect) {
        return switch (effect.type()) {
            case "lifesteal" -> Component.translatable("enhance_now.effect.lifesteal", fmt(effect.value()));
            case "breath_heal" -> Component.translatable("enhance_now.effect.breath_heal", fmt(effect.value()));
            case "kill_heal" -> Component.translatable("enhance_now.effect.kill_heal", fmt(effect.value()));
            case "grant_potion" -> Component.translatable("enhance_now.effect.grant_potion",
                    potionName(effect.potion()), effect.amplifier() + 1);
            case "immune_potion" -> Component.translatable("enhance_now.effect.immune_potion",
                    potionName(effect.potion()), effect.amplifier() + 1);
            // An unrecognised type is shown as its raw type string rather than a translation.
            default -> Component.literal(effect.type());
        };
    }

    /** 条件的简短描述；negate 时外包一层取反文本。 */
    public static Component conditionSummary(ConditionEntry condition) {
        Component base = switch (condition.type()) {
            // The time value is itself a translation key nested inside the condition text; see
            // timeValueKey.
            case "time" -> Component.translatable("enhance_now.cond.time",
                    Component.translatable(timeValueKey(condition.value())));
            case "dimension" -> Component.translatable("enhance_now.cond.dimension", condition.value());
            case "health" -> Component.translatable("enhance_now.cond.health", fmt(condition.numericValue()));
            case "armor" -> Component.translatable("enhance_now.cond.armor", fmt(condition.numericValue()));
            case "effect" -> Component.translatable("enhance_now.cond.effect", potionName(condition.value()));
            // An unrecognised condition type is shown as its raw type string.
            default -> Component.literal(condition.type());
        };
        return condition.negate() ? Component.translatable("enhance_now.cond.negate", base) : base;
    }

    /** 时间条件的取值 key：白天/黑夜，或 moon_N → 月相名。 */
    public static String timeValueKey(String value) {
        if (value.startsWith("moon_")) {
            // No check is made on the suffix, so "moon_3" maps to "enhance_now.moon.3" and "day"
            // maps to "enhance_now.time.day".
            return "enhance_now.moon." + value.substring("moon_".length());
        }
        return "enhance_now.time." + value;
    }

    /** 把 conditions 用连接词拼成一行，以灰色追加到 lines，无条件不加行。 */
    public static void appendConditionDetails(List<Component> lines, List<ConditionEntry> conditions) {
        if (conditions.isEmpty()) {
            return;
        }
        MutableComponent joined = Component.empty();
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                // The join text goes only between summaries, so two conditions render as A, join,
                // B inside the conditions wrapper.
                joined.append(Component.translatable("enhance_now.cond.join").withStyle(ChatFormatting.GRAY));
            }
            // copy() produces a MutableComponent, which withStyle needs, because conditionSummary
            // returns a plain Component.
            joined.append(conditionSummary(conditions.get(i)).copy().withStyle(ChatFormatting.GRAY));
        }
        lines.add(Component.translatable("enhance_now.tooltip.conditions", joined).withStyle(ChatFormatting.GRAY));
    }

    /** 动态属性词条行，格式如 {@code +1<属性名> [触发方式]}。 */
    public static Component dynamicModifierLine(StoneDefinition.ModifierEntry entry) {
        boolean add = "add".equals(entry.operation());
        // "add" shows the amount as is; any other operation is shown as a percentage, so 0.15
        // becomes "+15%".
        double display = add ? entry.amount() : entry.amount() * 100.0;
        // A negative number already carries its minus sign from the formatter, so only
        // non-negative values get "+"; zero shows as "+0" in blue.
        String prefix = display >= 0.0 ? "+" : "";
        String suffix = add ? "" : "%";
        MutableComponent line = Component.literal(prefix + FORMAT.format(display) + suffix)
                .withStyle(display >= 0.0 ? ChatFormatting.BLUE : ChatFormatting.RED);
        Identifier attrId = Identifier.tryParse(entry.attribute());
        // An id that fails to parse or does not resolve in the attribute registry falls back to
        // the raw attribute string on the next lines.
        Attribute attribute = attrId == null ? null : BuiltInRegistries.ATTRIBUTE.getValue(attrId);
        if (attribute != null) {
            line.append(Component.translatable(attribute.getDescriptionId()));
        } else {
            line.append(Component.literal(entry.attribute()));
        }
        line.append(Component.literal(" [").withStyle(ChatFormatting.GRAY)
                .append(Component.translatable("enhance_now.trigger." + entry.trigger()).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("]").withStyle(ChatFormatting.GRAY)));
        return line;
    }

    /** 效果 id → 本地化药水名；查不到时返回 id 本身，null 返回空串。 */
    public static String potionName(String potionId) {
        Identifier key = potionId == null ? null : Identifier.tryParse(potionId);
        if (key != null) {
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(key);
            if (effect != null) {
                // getString resolves the translation at call time, so the returned name is fixed
                // in the current language rather than staying translatable.
                return Component.translatable(effect.getDescriptionId()).getString();
            }
        }
        return potionId == null ? "" : potionId;
    }

    /** 属性修饰行：加值直接显示，其余操作按百分比显示。 */
    public static Component formatModifier(Holder<Attribute> attribute, AttributeModifier modifier) {
        double amount = modifier.amount();
        // Both multiplier operations take the percentage branch; only ADD_VALUE shows the raw
        // amount.
        boolean add = modifier.operation() == AttributeModifier.Operation.ADD_VALUE;
        double display = add ? amount : amount * 100.0;
        String prefix = display >= 0.0 ? "+" : "";
        String suffix = add ? "" : "%";
        // Uses the game's own attribute modifier formatter instead of FORMAT, with the same sign
        // and colour rules as dynamicModifierLine.
        return Component.literal(prefix + ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(display) + suffix)
                .withStyle(display >= 0.0 ? ChatFormatting.BLUE : ChatFormatting.RED)
                .append(Component.translatable(attribute.value().getDescriptionId()));
    }

    public static String fmt(double value) {
        // All numeric text in this class except formatModifier goes through this one shared
        // formatter.
        return FORMAT.format(value);
    }
}
