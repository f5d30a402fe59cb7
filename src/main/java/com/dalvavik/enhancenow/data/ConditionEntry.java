/*
 * Holds one condition as a type, an optional string value and a negate flag. CODEC decodes it from
 * config data, and the paired write and read methods carry it on a network buffer.
 */
package com.dalvavik.enhancenow.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;

/**
 * 一个条件条目：在某条件下，效果/属性修饰才生效。
 */
public record ConditionEntry(String type, boolean negate, String value) {
    public static final Codec<ConditionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("type").forGetter(ConditionEntry::type),
            Codec.BOOL.optionalFieldOf("negate", false).forGetter(ConditionEntry::negate),
            Codec.STRING.optionalFieldOf("value", "").forGetter(ConditionEntry::value)
    ).apply(instance, ConditionEntry::new));

    /**
     * Null type becomes "time" and null value becomes an empty string, so the accessors and write
     * never hand null to the string encoder.
     */
    public ConditionEntry {
        type = type == null ? "time" : type;
        value = value == null ? "" : value;
    }

    /** 解析数值类条件的阈值。 */
    public double numericValue() {
        // Text that is not a number, such as "abc", yields 0 instead of throwing; "2.5" yields
        // 2.5.
        try { return Double.parseDouble(value); } catch (NumberFormatException e) { return 0D; }
    }

    /**
     * The layout is type, negate flag, then value, and read must consume them in that order.
     * EffectEntry.write repeats this layout inline.
     */
    public static void write(ByteBuf buffer, ConditionEntry c) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, c.type());
        buffer.writeBoolean(c.negate());
        ByteBufCodecs.STRING_UTF8.encode(buffer, c.value());
    }

    public static ConditionEntry read(ByteBuf buffer) {
        String type = ByteBufCodecs.STRING_UTF8.decode(buffer);
        boolean negate = buffer.readBoolean();
        String value = ByteBufCodecs.STRING_UTF8.decode(buffer);
        return new ConditionEntry(type, negate, value);
    }
}
