/*
 * Describes a full enhancement stone: a name, an id, attribute modifiers, legacy healing amounts,
 * the unified effect list, an optional reference string and an anvil cost. activeEntries decides
 * which effect source applies. When no unified effects are present, it converts the legacy amounts
 * through legacyEntries. The nested ModifierEntry describes one attribute change with its trigger,
 * timing and conditions, and carries its own JSON codec and buffer layout. sanitizeId turns free
 * text into an id of lowercase ASCII letters, digits and underscores.
 */
package com.dalvavik.enhancenow.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;

/**
 * 一颗强化石的完整定义。
 *
 * <p>效果来源分两路：
 * <ul>
 *   <li>{@code effects} 是新统一效果列表，存在则优先生效。</li>
 *   <li>{@code lifesteal/breathHeal/killHeal} 是旧字段，被 {@link #legacyEntries(double, double, double)} 转换为等价 EffectEntry。</li>
 * </ul>
 */
public record StoneDefinition(
        String name,
        String id,
        List<StoneDefinition.ModifierEntry> modifiers,
        double lifesteal,
        double breathHeal,
        double killHeal,
        List<EffectEntry> effects,
        String curioRef,
        int anvilCost
) {
    /**
     * Modifiers and effects are copied into immutable lists, with null treated as empty. A null or
     * blank curioRef becomes null, so callers need only a null check.
     */
    public StoneDefinition {
        modifiers = modifiers == null ? List.of() : List.copyOf(modifiers);
        effects = effects == null ? List.of() : List.copyOf(effects);
        curioRef = curioRef == null || curioRef.isBlank() ? null : curioRef;
    }

    /** 取生效的效果列表：新 effects 优先；否则把旧字段拼成 EffectEntry。 */
    public List<EffectEntry> activeEntries() {
        // A non-empty effects list wins outright, and the legacy amounts are then ignored even
        // when they are positive.
        if (!effects.isEmpty()) {
            return effects;
        }
        return legacyEntries(lifesteal, breathHeal, killHeal);
    }

    /** 把旧字段数值转换成等价 EffectEntry 列表，只收录大于 0 的项。 */
    public static List<EffectEntry> legacyEntries(double lifesteal, double breathHeal, double killHeal) {
        // Builds a new mutable list on each call. For example, lifesteal 0.2, breathHeal 0 and
        // killHeal 1 yield two entries: lifesteal with trigger equip, and kill_heal with trigger
        // kill. breath_heal is skipped because 0 is not above zero.
        List<EffectEntry> converted = new ArrayList<>();
        if (lifesteal > 0D) {
            converted.add(new EffectEntry("lifesteal", lifesteal, null, 0, "equip", 0, 0, List.of()));
        }
        if (breathHeal > 0D) {
            converted.add(new EffectEntry("breath_heal", breathHeal, null, 0, "equip", 0, 0, List.of()));
        }
        if (killHeal > 0D) {
            // kill_heal is the only legacy amount bound to the kill trigger; the other two use
            // equip.
            converted.add(new EffectEntry("kill_heal", killHeal, null, 0, "kill", 0, 0, List.of()));
        }
        return converted;
    }

    /**
     * 一个属性修饰条目。
     *
     * <p>必填字段：{@code attribute} + {@code amount}。其余字段可选，缺省值：
     *
     * <ul>
     *   <li>{@code operation}: {@code add}</li>
     *   <li>{@code slot}: {@code any}</li>
     *   <li>{@code trigger}: {@code equip}</li>
     *   <li>{@code delaySeconds/durationSeconds}: 0</li>
     *   <li>{@code conditions}: 空</li>
     * </ul>
     */
    public record ModifierEntry(
            String attribute,
            double amount,
            String operation,
            String slot,
            String trigger,
            int delaySeconds,
            int durationSeconds,
            List<ConditionEntry> conditions
    ) {
        /**
         * attribute and amount are required, so decoding fails when either is absent; every other
         * field falls back to its default.
         */
        public static final Codec<ModifierEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("attribute").forGetter(ModifierEntry::attribute),
                Codec.DOUBLE.fieldOf("amount").forGetter(ModifierEntry::amount),
                Codec.STRING.optionalFieldOf("operation", "add").forGetter(ModifierEntry::operation),
                Codec.STRING.optionalFieldOf("slot", "any").forGetter(ModifierEntry::slot),
                Codec.STRING.optionalFieldOf("trigger", "equip").forGetter(ModifierEntry::trigger),
                Codec.INT.optionalFieldOf("delay_seconds", 0).forGetter(ModifierEntry::delaySeconds),
                Codec.INT.optionalFieldOf("duration_seconds", 0).forGetter(ModifierEntry::durationSeconds),
                ConditionEntry.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(ModifierEntry::conditions)
        ).apply(instance, ModifierEntry::new));

        /**
         * Null operation, slot and trigger become add, any and equip. Conditions are copied into
         * an immutable list, and negative delay or duration is raised to 0. attribute gets no
         * default here.
         */
        public ModifierEntry {
            operation = operation == null ? "add" : operation;
            slot = slot == null ? "any" : slot;
            trigger = trigger == null ? "equip" : trigger;
            conditions = conditions == null ? List.of() : List.copyOf(conditions);
            delaySeconds = Math.max(0, delaySeconds);
            durationSeconds = Math.max(0, durationSeconds);
        }

        /** 非 equip 触发或带条件时即为动态修饰。 */
        public boolean isDynamic() {
            // Trigger equip with no conditions is static. Trigger stand, or equip with at least
            // one condition, is dynamic, so stand counts as both dynamic and continuous.
            return !"equip".equals(trigger) || !conditions.isEmpty();
        }

        /** 是否为持续触发类（equip / stand / move）。 */
        public boolean isContinuousTrigger() {
            // Same test as EffectEntry.isContinuousTrigger: attack, hurt, kill and unknown
            // triggers give false.
            return trigger.equals("equip") || trigger.equals("stand") || trigger.equals("move");
        }

        /**
         * Fixed field order shared with read: attribute, amount, operation, slot, trigger, delay,
         * duration, then a condition count and each condition in the ConditionEntry layout.
         */
        public static void write(ByteBuf buffer, ModifierEntry e) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, e.attribute());
            buffer.writeDouble(e.amount());
            ByteBufCodecs.STRING_UTF8.encode(buffer, e.operation());
            ByteBufCodecs.STRING_UTF8.encode(buffer, e.slot());
            ByteBufCodecs.STRING_UTF8.encode(buffer, e.trigger());
            ByteBufCodecs.VAR_INT.encode(buffer, e.delaySeconds());
            ByteBufCodecs.VAR_INT.encode(buffer, e.durationSeconds());
            ByteBufCodecs.VAR_INT.encode(buffer, e.conditions().size());
            for (ConditionEntry c : e.conditions()) {
                ConditionEntry.write(buffer, c);
            }
        }

        public static ModifierEntry read(ByteBuf buffer) {
            String attribute = ByteBufCodecs.STRING_UTF8.decode(buffer);
            double amount = buffer.readDouble();
            String operation = ByteBufCodecs.STRING_UTF8.decode(buffer);
            String slot = ByteBufCodecs.STRING_UTF8.decode(buffer);
            String trigger = ByteBufCodecs.STRING_UTF8.decode(buffer);
            int delay = ByteBufCodecs.VAR_INT.decode(buffer);
            int duration = ByteBufCodecs.VAR_INT.decode(buffer);
            int condSize = ByteBufCodecs.VAR_INT.decode(buffer);
            // Presizes for at most 32 conditions so a large count read off the buffer can't
            // allocate an oversized list; every condition written is still read.
            List<ConditionEntry> conditions = new ArrayList<>(Math.min(condSize, 32));
            for (int i = 0; i < condSize; i++) {
                conditions.add(ConditionEntry.read(buffer));
            }
            return new ModifierEntry(attribute, amount, operation, slot, trigger, delay, duration, conditions);
        }
    }

    /** 把任意字符串清理为合法的 id（小写、ASCII、数字、下划线）；空或以数字开头时加 stone_ 前缀。 */
    public static String sanitizeId(String raw) {
        // raw must not be null. Characters outside a to z, 0 to 9 and underscore are dropped, not
        // replaced. For example, "Fire Stone!" becomes "firestone" and "9 Lives" becomes
        // "stone_9lives". Text with no kept characters becomes "stone_".
        StringBuilder sb = new StringBuilder();
        for (char c : raw.toLowerCase(Locale.ROOT).toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_') {
                sb.append(c);
            }
        }
        String cleaned = sb.toString();
        if (cleaned.isEmpty() || (cleaned.charAt(0) >= '0' && cleaned.charAt(0) <= '9')) {
            cleaned = "stone_" + cleaned;
        }
        return cleaned;
    }
}
