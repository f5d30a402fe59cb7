// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/** The outcome of encoding or decoding: a value, or an error message. */
public final class DataResult<R> {
    final R value;
    final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    /** A successful result holding the value. */
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /** A failed result with the message. */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    /** Whether this result holds a value rather than an error. */
    public boolean isSuccess() {
        return message == null;
    }

    /** The value, or empty for an error. */
    public Optional<R> result() {
        return Optional.ofNullable(value);
    }

    /** Returns the value, or throws IllegalStateException carrying the error message. */
    public R getOrThrow() {
        if (message != null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    /** Applies f to a value; passes an error on. */
    <S> DataResult<S> then(Function<? super R, DataResult<S>> f) {
        return message == null ? f.apply(value) : error(message);
    }
}
