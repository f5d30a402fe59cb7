/*
 * Wraps a list of attribute modifier entries so it can be stored as a plain JSON list through
 * CODEC. STREAM_CODEC sends it over the network as a count followed by each entry's own buffer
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
 * 动态属性修饰条目列表。
 */
public record DynamicModifierList(List<StoneDefinition.ModifierEntry> entries) {
    /**
     * Shared empty instance whose list is immutable.
     */
    public static final DynamicModifierList EMPTY = new DynamicModifierList(List.of());

    /**
     * Maps straight to a JSON array of modifier objects, with no wrapping field name.
     */
    public static final Codec<DynamicModifierList> CODEC = StoneDefinition.ModifierEntry.CODEC.listOf()
            .xmap(DynamicModifierList::new, DynamicModifierList::entries);

    public static final StreamCodec<ByteBuf, DynamicModifierList> STREAM_CODEC =
            StreamCodec.of(DynamicModifierList::write, DynamicModifierList::read);

    /**
     * Null becomes an empty list, and any other list is copied into an immutable one, so later
     * changes to the caller's list do not show here. List.copyOf throws on null elements.
     */
    public DynamicModifierList {
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private static void write(ByteBuf buffer, DynamicModifierList list) {
        // The var-int count must come first because read loops exactly that many times and has no
        // other end marker; an empty list writes only a zero.
        ByteBufCodecs.VAR_INT.encode(buffer, list.entries().size());
        for (var entry : list.entries()) {
            StoneDefinition.ModifierEntry.write(buffer, entry);
        }
    }

    private static DynamicModifierList read(ByteBuf buffer) {
        int size = ByteBufCodecs.VAR_INT.decode(buffer);
        // Presizes for at most 256 entries so a large size read off the buffer can't allocate an
        // oversized list; every entry written is still read.
        List<StoneDefinition.ModifierEntry> entries = new ArrayList<>(Math.min(size, 256));
        for (int i = 0; i < size; i++) {
            entries.add(StoneDefinition.ModifierEntry.read(buffer));
        }
        return new DynamicModifierList(entries);
    }
}
