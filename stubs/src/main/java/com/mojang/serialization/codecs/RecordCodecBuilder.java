// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record of type O: the fields' codec and the getter that reads the value F. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    /** Pairs a field codec with its getter; this is what {@link MapCodec#forGetter} calls. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** Builds a codec for O that encodes to, and decodes from, one JSON object. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    /** Like {@link #create}, but returns the group of fields. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    private DataResult<JsonElement> encode(O record) {
        return codec.codec().encodeStart(JsonOps.INSTANCE, getter.apply(record));
    }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        Codec<O> codec = new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
                JsonObject out = new JsonObject();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<JsonElement> r = field.encode(input);
                    if (!r.isSuccess()) {
                        return cast(r);
                    }
                    r.getOrThrow().getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                }
                return DataResult.success(ops.fromJson(out));
            }

            @Override
            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                JsonElement json = ops.toJson(input);
                Object[] args = new Object[fields.size()];
                for (int i = 0; i < args.length; i++) {
                    DataResult<?> r = fields.get(i).codec.codec().parse(JsonOps.INSTANCE, json);
                    if (!r.isSuccess()) {
                        return cast(r);
                    }
                    args[i] = r.getOrThrow();
                }
                return DataResult.success(ctor.apply(args));
            }
        };
        return new RecordCodecBuilder<>(o -> o, () -> codec);
    }

    /** An error holds no value, so it can stand for any type. */
    @SuppressWarnings("unchecked")
    private static <T> DataResult<T> cast(DataResult<?> error) {
        return (DataResult<T>) error;
    }

    /** Passed to the function given to {@link #create}; groups the fields. */
    public static final class Instance<O> {
        private Instance() {
        }

        /** Groups two fields. */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(List.of(f1, f2));
        }

        /** Groups three fields. */
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(List.of(f1, f2, f3));
        }

        /** Groups eight fields. */
        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new P8<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8));
        }
    }

    /** Two grouped fields, waiting for the constructor. */
    public static final class P2<O, F1, F2> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P2(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        /** Finishes the record: decoding passes the field values, in order, to ctor. */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1]));
        }
    }

    /** Three grouped fields, waiting for the constructor. */
    public static final class P3<O, F1, F2, F3> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P3(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        /** Finishes the record: decoding passes the field values, in order, to ctor. */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2]));
        }
    }

    /** Eight grouped fields, waiting for the constructor. */
    public static final class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P8(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        /** Finishes the record: decoding passes the field values, in order, to ctor. */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5],
                    (F7) a[6], (F8) a[7]));
        }
    }
}
