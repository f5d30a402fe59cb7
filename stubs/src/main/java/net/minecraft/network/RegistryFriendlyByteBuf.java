// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The buffer play payloads are written to; the stand-in's registries are the same on both sides. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
