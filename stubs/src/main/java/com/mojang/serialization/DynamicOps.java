// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/**
 * A data format T. Simplified on purpose: codecs here always work on gson trees,
 * so an ops only converts between its format and JsonElement.
 */
public interface DynamicOps<T> {
    /** Converts a JSON tree to this format. */
    T fromJson(JsonElement json);

    /** Converts a value in this format to a JSON tree. */
    JsonElement toJson(T value);
}
