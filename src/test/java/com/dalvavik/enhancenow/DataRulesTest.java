/*
 * Checks data rules that need no running game. These cover id sanitizing and the defaults the
 * EffectEntry, ModifierEntry and StoneDefinition constructors fill in for missing or negative
 * values. The last test round-trips a RegisterStonePayload through its stream codec.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.network.RegisterStonePayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class DataRulesTest {

    @Test
    void sanitizeIdKeepsLowercaseAsciiDigitsAndUnderscores() {
        // Letters are lowercased and anything other than a–z, digits and underscore is dropped, so
        // "Amber_#1" becomes "amber_1".
        assertEquals("amber_1", StoneDefinition.sanitizeId("Amber_#1"));
        // An id that starts with a digit gets the stone_ prefix, and an id left empty after
        // dropping still gets the prefix alone.
        assertEquals("stone_3rd", StoneDefinition.sanitizeId("3rd"));
        assertEquals("stone_", StoneDefinition.sanitizeId("!!"));
    }

    @Test
    void entriesNormalizeMissingAndNegativeValues() {
        EffectEntry effect = new EffectEntry(null, 1, " ", -2, null, -5, -1, null);
        // A null type becomes lifesteal and a blank potion becomes null. A negative amplifier,
        // delay or duration becomes 0, a null trigger becomes equip, and null conditions become an
        // empty list.
        assertEquals(new EffectEntry("lifesteal", 1, null, 0, "equip", 0, 0, List.of()), effect);
        assertTrue(effect.isContinuousTrigger());
        StoneDefinition.ModifierEntry modifier = new StoneDefinition.ModifierEntry("minecraft:armor", 1, null, null, null, -1, -1, null);
        assertEquals(new StoneDefinition.ModifierEntry("minecraft:armor", 1, "add", "any", "equip", 0, 0, List.of()), modifier);
        // With trigger equip and no conditions the modifier is not dynamic, and adding a single
        // condition makes it dynamic.
        assertFalse(modifier.isDynamic());
        assertTrue(new StoneDefinition.ModifierEntry("minecraft:armor", 1, null, null, null, 0, 0,
                List.of(new ConditionEntry(null, false, null))).isDynamic());
        // A blank curio reference reads back as null. Of the legacy values 2, 0 and -1, only the
        // positive 2 turns into an entry, a lifesteal of 2.
        StoneDefinition stone = new StoneDefinition("S", "s", null, 2, 0, -1, null, " ", 1);
        assertNull(stone.curioRef());
        assertEquals(List.of(new EffectEntry("lifesteal", 2, null, 0, "equip", 0, 0, List.of())), stone.activeEntries(),
                "only positive legacy fields count");
    }

    @Test
    void registerPayloadCrossesTheWireWithANullCurioAsBlank() {
        RegisterStonePayload sent = new RegisterStonePayload("Amber", "amber",
                List.of(new StoneDefinition.ModifierEntry("minecraft:armor", 1.5, "mul_total", "head", "hurt", 2, 3,
                        List.of(new ConditionEntry("health", true, "50")))),
                List.of(new EffectEntry("immune_potion", 0, "minecraft:poison", 2, "kill", 1, 4,
                        List.of(new ConditionEntry("time", false, "moon_3")))), null, 5);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        RegisterStonePayload.STREAM_CODEC.encode(buf, sent);
        // Encodes and then decodes through one buffer; the null curio arrives as an empty string
        // and every other field comes back equal.
        RegisterStonePayload received = RegisterStonePayload.STREAM_CODEC.decode(buf);
        assertEquals(new RegisterStonePayload("Amber", "amber", sent.modifiers(), sent.effects(), "", 5), received);
        // The decoder must read exactly what the encoder wrote, leaving no bytes behind.
        assertFalse(buf.isReadable());
    }
}
