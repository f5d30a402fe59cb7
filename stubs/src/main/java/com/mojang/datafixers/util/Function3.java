// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.datafixers.util;

/** A function of three arguments. */
@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
    /** Applies this function to the arguments. */
    R apply(T1 t1, T2 t2, T3 t3);
}
