/*
 * Holds three healing amounts. CODEC reads and writes them as config data and STREAM_CODEC sends
 * them over the network. add combines two sets field by field, and isEmpty tells whether any
 * amount is active.
 */
package com.dalvavik.enhancenow.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record AdvancedEffects(double lifesteal, double breathHeal, double killHeal) {
    /**
     * Shared all-zero set; isEmpty returns true for it, and adding it to another set leaves that
     * set's numbers unchanged.
     */
    public static final AdvancedEffects EMPTY = new AdvancedEffects(0.0D, 0.0D, 0.0D);

    public static final Codec<AdvancedEffects> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.optionalFieldOf("lifesteal", 0.0D).forGetter(AdvancedEffects::lifesteal),
            Codec.DOUBLE.optionalFieldOf("breath_heal", 0.0D).forGetter(AdvancedEffects::breathHeal),
            Codec.DOUBLE.optionalFieldOf("kill_heal", 0.0D).forGetter(AdvancedEffects::killHeal)
    ).apply(instance, AdvancedEffects::new));

    public static final StreamCodec<ByteBuf, AdvancedEffects> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE,
            AdvancedEffects::lifesteal,
            ByteBufCodecs.DOUBLE,
            AdvancedEffects::breathHeal,
            ByteBufCodecs.DOUBLE,
            AdvancedEffects::killHeal,
            AdvancedEffects::new
    );

    /**
     * An amount at or below zero counts as inactive, so (0.1, 0, 0) is not empty while (-0.5, 0,
     * 0) is.
     */
    public boolean isEmpty() {
        return lifesteal <= 0.0D && breathHeal <= 0.0D && killHeal <= 0.0D;
    }

    /**
     * Sums each field separately with no clamping: (0.25, 0, 1) plus (0.5, 0.5, -1) gives (0.75,
     * 0.5, 0).
     */
    public AdvancedEffects add(AdvancedEffects other) {
        return new AdvancedEffects(
                lifesteal + other.lifesteal,
                breathHeal + other.breathHeal,
                killHeal + other.killHeal
        );
    }
}
