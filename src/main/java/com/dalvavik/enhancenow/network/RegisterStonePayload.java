/*
 * Carries a complete stone definition from a client to the server, which saves it through
 * StoneDefinitionLoader. encode and decode must keep the same field order: name, id, modifier
 * count and rows, effect count and rows, curio reference, anvil cost. handle() checks the sender
 * and the name on the main thread, then normalises the fields before saving.
 */
package com.dalvavik.enhancenow.network;

import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: create and persist a new stone definition. */
public record RegisterStonePayload(
        String name,
        String id,
        List<StoneDefinition.ModifierEntry> modifiers,
        List<EffectEntry> effects,
        String curioRef,
        int anvilCost) implements CustomPacketPayload {

    /**
     * Channel id that pairs this payload with its handler.
     */
    public static final CustomPacketPayload.Type<RegisterStonePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("enhance_now", "register_stone"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RegisterStonePayload> STREAM_CODEC =
            StreamCodec.of(RegisterStonePayload::encode, RegisterStonePayload::decode);

    /**
     * Any change to the field order here must be mirrored in decode, or every later field is
     * misread.
     */
    private static void encode(RegistryFriendlyByteBuf buf, RegisterStonePayload p) {
        buf.writeUtf(p.name());
        buf.writeUtf(p.id());
        buf.writeVarInt(p.modifiers().size());
        for (StoneDefinition.ModifierEntry m : p.modifiers()) StoneDefinition.ModifierEntry.write(buf, m);
        buf.writeVarInt(p.effects().size());
        for (EffectEntry e : p.effects()) EffectEntry.write(buf, e);
        // A null curio reference goes over the wire as an empty string, so the server receives ""
        // rather than null.
        buf.writeUtf(p.curioRef() == null ? "" : p.curioRef());
        buf.writeVarInt(p.anvilCost());
    }

    /**
     * String limits are 256 for the name, 64 for the id and 256 for the curio reference; a longer
     * string fails decoding.
     */
    private static RegisterStonePayload decode(RegistryFriendlyByteBuf buf) {
        String name = buf.readUtf(256);
        String id = buf.readUtf(64);
        int mc = buf.readVarInt();
        // The capacity hint is capped at 64 so a huge claimed count does not allocate up front;
        // the loop still reads all mc rows.
        List<StoneDefinition.ModifierEntry> mods = new ArrayList<>(Math.min(mc, 64));
        for (int i = 0; i < mc; i++) mods.add(StoneDefinition.ModifierEntry.read(buf));
        int ec = buf.readVarInt();
        List<EffectEntry> effs = new ArrayList<>(Math.min(ec, 64));
        for (int i = 0; i < ec; i++) effs.add(EffectEntry.read(buf));
        // Never null after decoding, because encode always writes a string.
        String curioRef = buf.readUtf(256);
        int anvilCost = buf.readVarInt();
        return new RegisterStonePayload(name, id, mods, effs, curioRef, anvilCost);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs on the main thread via enqueueWork, so saving happens alongside normal game logic.
     */
    public static void handle(RegisterStonePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null || player.level().isClientSide()) return;
            // Only operators (permission level 2) may create or overwrite persisted stones.
            if (!player.hasPermissions(2)) return;
            // A blank name is rejected with a message to the sender; nothing is saved.
            if (payload.name().isBlank()) {
                player.sendSystemMessage(Component
                        .translatable("enhance_now.msg.no_name"));
                return;
            }
            // The name is trimmed and the id passed through sanitizeId; the three numeric fields
            // are fixed at 0.0, and the anvil cost is raised to at least 1, so a sent 0 or -5
            // becomes 1.
            StoneDefinition def = new StoneDefinition(
                    payload.name().trim(),
                    StoneDefinition.sanitizeId(payload.id()),
                    payload.modifiers(),
                    0.0, 0.0, 0.0,
                    payload.effects(),
                    payload.curioRef(),
                    Math.max(1, payload.anvilCost()));
            // Persists the definition built above.
            StoneDefinitionLoader.save(def);
            // Confirms using the trimmed name, not the raw payload name.
            player.sendSystemMessage(Component
                    .translatable("enhance_now.msg.registered", def.name()));
        });
    }
}
