// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** A codec for a group of fields inside one JSON object. */
public interface MapCodec<A> {
    /** A codec that encodes to, and decodes from, a JSON object holding these fields. */
    Codec<A> codec();

    /** Pairs these fields with the getter that reads their value from a record of type O. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
