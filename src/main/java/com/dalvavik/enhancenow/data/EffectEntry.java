/*
 * Describes one effect of an enhancement stone: its kind, strength, optional potion and amplifier,
 * when it fires, its timing in seconds and the conditions it needs. The compact constructor fills
 * defaults and clamps numbers, so every instance ends up in the same normal form. This holds
 * whether the instance came from JSON through CODEC, from read, or from code. write and read carry
 * the same fields over a network buffer in a fixed order, with the condition list encoded inline.
 */
package com.dalvavik.enhancenow.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;

/**
 * 一个统一的强化石效果条目。type 决定效果种类，trigger 决定触发方式，conditions 决定生效条件。
 *
 * <p>type 取值：
 * <ul>
 *   <li>lifesteal</li>
 *   <li>breath_heal</li>
 *   <li>kill_heal</li>
 *   <li>grant_potion —— 需要 potion 字段</li>
 *   <li>immune_potion —— 需要 potion 字段</li>
 * </ul>
 *
 * <p>trigger 取值：equip / attack / hurt / stand / move / kill
 */
public record EffectEntry(
        String type,
        double value,
        String potion,
        int amplifier,
        String trigger,
        int delaySeconds,
        int durationSeconds,
        List<ConditionEntry> conditions
) {
    /**
     * Lists the accepted type names, and TRIGGERS below lists the accepted trigger names; neither
     * the constructor nor the codecs check values against these lists.
     */
    public static final List<String> TYPES = List.of(
            "lifesteal", "breath_heal", "kill_heal", "grant_potion", "immune_potion"
    );
    public static final List<String> TRIGGERS = List.of(
            "equip", "attack", "hurt", "stand", "move", "kill"
    );

    /**
     * Only type is required in JSON, and every other field falls back to its default. The potion
     * getter turns a null potion back into an empty string, and on decode the constructor turns
     * that empty string into null again.
     */
    public static final Codec<EffectEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("type").forGetter(EffectEntry::type),
            Codec.DOUBLE.optionalFieldOf("value", 0D).forGetter(EffectEntry::value),
            Codec.STRING.optionalFieldOf("potion", "").forGetter(entry -> entry.potion() == null ? "" : entry.potion()),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(EffectEntry::amplifier),
            Codec.STRING.optionalFieldOf("trigger", "equip").forGetter(EffectEntry::trigger),
            Codec.INT.optionalFieldOf("delay_seconds", 0).forGetter(EffectEntry::delaySeconds),
            Codec.INT.optionalFieldOf("duration_seconds", 0).forGetter(EffectEntry::durationSeconds),
            ConditionEntry.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(EffectEntry::conditions)
    ).apply(instance, EffectEntry::new));

    /**
     * Null type becomes "lifesteal", null trigger becomes "equip", and a blank potion becomes
     * null. Negative delay, duration and amplifier are raised to 0, so a delay of -5 is stored as
     * 0. The condition list is copied into an immutable list.
     */
    public EffectEntry {
        type = type == null ? "lifesteal" : type;
        potion = potion == null || potion.isBlank() ? null : potion;
        trigger = trigger == null ? "equip" : trigger;
        conditions = conditions == null ? List.of() : List.copyOf(conditions);
        delaySeconds = Math.max(0, delaySeconds);
        durationSeconds = Math.max(0, durationSeconds);
        amplifier = Math.max(0, amplifier);
    }

    /** 该条目是否为持续触发类（equip / stand / move）。 */
    public boolean isContinuousTrigger() {
        // True only for equip, stand and move; attack, hurt, kill and any unknown trigger give
        // false. trigger is never null here because the constructor defaults it.
        return trigger.equals("equip") || trigger.equals("stand") || trigger.equals("move");
    }

    /** grant_potion / immune_potion 都需要 potion 字段。 */
    public boolean needsPotion() {
        // Any other type, including an unknown one, gives false.
        return type.equals("grant_potion") || type.equals("immune_potion");
    }

    /**
     * Field order must match read exactly, and an absent potion is sent as an empty string.
     * Conditions use the same type, negate, value layout as ConditionEntry.write, so the two must
     * change together.
     */
    public static void write(ByteBuf buffer, EffectEntry e) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, e.type());
        buffer.writeDouble(e.value());
        ByteBufCodecs.STRING_UTF8.encode(buffer, e.potion() == null ? "" : e.potion());
        ByteBufCodecs.VAR_INT.encode(buffer, e.amplifier());
        ByteBufCodecs.STRING_UTF8.encode(buffer, e.trigger());
        ByteBufCodecs.VAR_INT.encode(buffer, e.delaySeconds());
        ByteBufCodecs.VAR_INT.encode(buffer, e.durationSeconds());
        ByteBufCodecs.VAR_INT.encode(buffer, e.conditions().size());
        for (ConditionEntry c : e.conditions()) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, c.type());
            buffer.writeBoolean(c.negate());
            ByteBufCodecs.STRING_UTF8.encode(buffer, c.value());
        }
    }

    public static EffectEntry read(ByteBuf buffer) {
        String type = ByteBufCodecs.STRING_UTF8.decode(buffer);
        double value = buffer.readDouble();
        String potion = ByteBufCodecs.STRING_UTF8.decode(buffer);
        int amplifier = ByteBufCodecs.VAR_INT.decode(buffer);
        String trigger = ByteBufCodecs.STRING_UTF8.decode(buffer);
        int delay = ByteBufCodecs.VAR_INT.decode(buffer);
        int duration = ByteBufCodecs.VAR_INT.decode(buffer);
        int condSize = ByteBufCodecs.VAR_INT.decode(buffer);
        // Presizes for at most 32 conditions so a large count read off the buffer can't allocate an
        // oversized list; every condition written is still read.
        List<ConditionEntry> conditions = new ArrayList<>(Math.min(condSize, 32));
        for (int i = 0; i < condSize; i++) {
            String ct = ByteBufCodecs.STRING_UTF8.decode(buffer);
            boolean cn = buffer.readBoolean();
            String cv = ByteBufCodecs.STRING_UTF8.decode(buffer);
            conditions.add(new ConditionEntry(ct, cn, cv));
        }
        // Going through the constructor again turns an empty potion back into null and reapplies
        // the defaults and clamps.
        return new EffectEntry(type, value, potion, amplifier, trigger, delay, duration, conditions);
    }
}
