// Stand-in for Mojang's serialization library (DataFixerUpper): written from this mod's calls, not the library.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** The gson format; since codecs already work on JsonElement, both conversions are the identity. */
public final class JsonOps implements DynamicOps<JsonElement> {
    /** The only instance. */
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    /** Returns the tree unchanged. */
    @Override
    public JsonElement fromJson(JsonElement json) {
        return json;
    }

    /** Returns the tree unchanged. */
    @Override
    public JsonElement toJson(JsonElement value) {
        return value;
    }
}
