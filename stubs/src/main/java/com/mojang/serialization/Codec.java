// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Encodes values of type A to a data format and decodes them back; errors come back as results. */
public interface Codec<A> {
    /** A JSON string. */
    Codec<String> STRING = prim(JsonPrimitive::new, JsonPrimitive::isString, JsonPrimitive::getAsString, "a string");
    /** A JSON number. */
    Codec<Double> DOUBLE = prim(JsonPrimitive::new, JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, "a number");
    /** A JSON number that is a whole number in int range. */
    Codec<Integer> INT = prim(JsonPrimitive::new, p -> p.isNumber() && p.getAsDouble() == (int) p.getAsDouble(),
            p -> (int) p.getAsDouble(), "an integer");
    /** A JSON boolean. */
    Codec<Boolean> BOOL = prim(JsonPrimitive::new, JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, "a boolean");

    /** Encodes the input to the format of ops. */
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    /** Decodes a value from input in the format of ops. */
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A required object field holding this codec's value; decoding fails if it is missing. */
    default MapCodec<A> fieldOf(String name) {
        return field(this, name, DataResult.error("missing"));
    }

    /** An object field that decodes to defaultValue when missing; the value is always written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(this, name, DataResult.success(defaultValue));
    }

    /** A JSON array of this codec's values; decoding gives an immutable list. */
    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = encodeStart(JsonOps.INSTANCE, a);
                if (!r.isSuccess()) {
                    return r;
                }
                array.add(r.value);
            }
            return DataResult.success(array);
        }, json -> {
            if (!json.isJsonArray()) {
                return DataResult.error("Not an array: " + json);
            }
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = parse(JsonOps.INSTANCE, e);
                if (!r.isSuccess()) {
                    return DataResult.error("[" + out.size() + "]: " + r.message);
                }
                out.add(r.value);
            }
            return DataResult.success(List.copyOf(out));
        });
    }

    /** A codec for S that converts to and from A with the two functions. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(JsonOps.INSTANCE, from.apply(s)),
                json -> parse(JsonOps.INSTANCE, json).then(a -> DataResult.success(to.apply(a))));
    }

    private static <A> Codec<A> of(Function<A, DataResult<JsonElement>> enc, Function<JsonElement, DataResult<A>> dec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return input == null ? DataResult.error("Cannot encode null")
                        : enc.apply(input).then(json -> DataResult.success(ops.fromJson(json)));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                JsonElement json = ops.toJson(input);
                return dec.apply(json == null ? JsonNull.INSTANCE : json);
            }
        };
    }

    private static <A> Codec<A> prim(Function<A, JsonElement> enc, Predicate<JsonPrimitive> is,
            Function<JsonPrimitive, A> get, String what) {
        return of(a -> DataResult.success(enc.apply(a)), json -> json.isJsonPrimitive() && is.test(json.getAsJsonPrimitive())
                ? DataResult.success(get.apply(json.getAsJsonPrimitive())) : DataResult.error("Not " + what + ": " + json));
    }

    private static <A> MapCodec<A> field(Codec<A> codec, String name, DataResult<A> missing) {
        Codec<A> object = of(a -> codec.encodeStart(JsonOps.INSTANCE, a).then(json -> {
            JsonObject o = new JsonObject();
            o.add(name, json);
            return DataResult.success(o);
        }), json -> {
            if (!json.isJsonObject()) {
                return DataResult.error("Not an object: " + json);
            }
            JsonObject o = json.getAsJsonObject();
            DataResult<A> r = o.has(name) ? codec.parse(JsonOps.INSTANCE, o.get(name)) : missing;
            return r.isSuccess() ? r : DataResult.error(name + ": " + r.message);
        });
        return () -> object;
    }
}
