// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.neoforge.client.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads from the client to the integrated server: each one is written with its type's
 * codec, read back from the bytes, and handled for the server-side player the host set.
 */
public final class ClientPacketDistributor {
    private static Player serverPlayer;

    private ClientPacketDistributor() {
    }

    /** The integrated server's player for this client. */
    public static void setServerPlayer(Player player) {
        serverPlayer = player;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.registered().get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        deliver(registration, payload);
    }

    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload) {
        @SuppressWarnings("unchecked")
        T sent = (T) payload;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, sent);
        T received = registration.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after reading " + registration.type().id());
        }
        Player player = serverPlayer;
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        });
    }
}
