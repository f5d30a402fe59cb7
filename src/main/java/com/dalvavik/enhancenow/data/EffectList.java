/*
 * Wraps the list of unified effect entries so it is stored as a bare JSON array through CODEC.
 * STREAM_CODEC sends it over the network as a count followed by each entry in its EffectEntry
 * layout.
 */
package com.dalvavik.enhancenow.data;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * 统一效果条目列表。
 */
public record EffectList(List<EffectEntry> entries) {
    /**
     * Shared empty instance whose list is immutable.
     */
    public static final EffectList EMPTY = new EffectList(List.of());

    public static final Codec<EffectList> CODEC = EffectEntry.CODEC.listOf()
            .xmap(EffectList::new, EffectList::entries);

    public static final StreamCodec<ByteBuf, EffectList> STREAM_CODEC =
            StreamCodec.of(EffectList::write, EffectList::read);

    /**
     * Null becomes an empty list; otherwise the entries are copied into an immutable list, so the
     * record's contents never change after construction.
     */
    public EffectList {
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private static void write(ByteBuf buffer, EffectList list) {
        // The count must precede the entries because read loops that many times and has no other
        // end marker.
        ByteBufCodecs.VAR_INT.encode(buffer, list.entries().size());
        for (EffectEntry entry : list.entries()) {
            EffectEntry.write(buffer, entry);
        }
    }

    private static EffectList read(ByteBuf buffer) {
        int size = ByteBufCodecs.VAR_INT.decode(buffer);
        // Presizes for at most 256 entries so a large received count can't allocate an oversized
        // list; every entry written is still read.
        List<EffectEntry> entries = new ArrayList<>(Math.min(size, 256));
        for (int i = 0; i < size; i++) {
            entries.add(EffectEntry.read(buffer));
        }
        return new EffectList(entries);
    }
}
