/*
 * Carries a stone id from a client to the server, where an operator's request removes that stone
 * definition through StoneDefinitionLoader. The stream codec moves just the id, and handle() does
 * the permission and existence checks on the main thread before deleting and confirming to the
 * sender.
 */
package com.dalvavik.enhancenow.network;

import com.dalvavik.enhancenow.data.StoneDefinitionLoader;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: delete a registered stone definition. */
public record DeleteStonePayload(String id) implements CustomPacketPayload {

    /**
     * Channel id that pairs this payload with its handler.
     */
    public static final CustomPacketPayload.Type<DeleteStonePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("enhance_now", "delete_stone"));

    /**
     * The id is sent as a single UTF string; reading accepts at most 64 characters, so a longer id
     * fails decoding instead of reaching the handler.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeleteStonePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.id()),
            buf -> new DeleteStonePayload(buf.readUtf(64)));

    /**
     * Lets the networking layer route this payload by TYPE.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeleteStonePayload payload, IPayloadContext context) {
        // Defers the work to the main game thread, so the loader is not touched from the network
        // thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only a server-side player can act; without a player, or on the client, nothing
            // happens.
            if (player == null || player.level().isClientSide()) return;
            // Only operators (permission level 2) may delete persisted stones.
            if (!player.hasPermissions(2)) return;
            // Unknown ids are ignored silently.
            if (!StoneDefinitionLoader.all().containsKey(payload.id())) return;
            // Reached only after permission and existence checks pass, so a deleted-message is
            // never sent for an unknown id.
            StoneDefinitionLoader.delete(payload.id());
            player.sendSystemMessage(Component
                    .translatable("enhance_now.msg.deleted", payload.id()));
        });
    }
}
