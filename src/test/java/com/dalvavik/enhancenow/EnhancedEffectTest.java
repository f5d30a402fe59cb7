/*
 * Checks EffectList entries on worn and held items in play: lifesteal, kill heal, breath heal,
 * potion immunity and granted potions. Each works under equip, stand or event triggers. An event
 * trigger opens a window of ticks, a delayed entry waits out its delay and fires once, and death
 * or logout drops anything still pending. The wearing helper starts players at 10 health so each
 * heal is visible.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.init.ModComponents;

import java.util.List;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnhancedEffectTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Builds an entry with no conditions. The assertions below show a delay of 1 acting as 20
     * ticks, and a duration of 10 becoming 200 ticks.
     */
    static EffectEntry entry(String type, double value, String potion, int amplifier, String trigger, int delay, int duration) {
        return new EffectEntry(type, value, potion, amplifier, trigger, delay, duration, List.of());
    }

    /** A player with full health lowered to 10, wearing an item with these effects on its head. */
    static Player wearing(EffectEntry... entries) {
        Player player = TestGame.serverPlayer();
        ItemStack helmet = new ItemStack(Items.DIAMOND_SWORD);
        helmet.set(ModComponents.EFFECT_LIST.get(), new EffectList(List.of(entries)));
        player.getInventory().setItem(39, helmet);
        player.setHealth(10);
        return player;
    }

    /**
     * Returns whether the effect was accepted, so false means an immunity refused it.
     */
    static boolean poison(Player player, int amplifier) {
        return player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, amplifier));
    }

    @Test
    void effectsOfTheHeldItemAndTheEquipmentWorkInPlay() {
        // The worn item brings poison immunity up to amplifier 0, a kill heal of 3 and a breath
        // heal of 1. The ruby sword in the main hand adds its lifesteal and its potion grant.
        Player player = wearing(entry("immune_potion", 0, "minecraft:poison", 0, "equip", 0, 0),
                entry("kill_heal", 3, null, 0, "kill", 0, 0), entry("breath_heal", 1, null, 0, "equip", 0, 0));
        player.getInventory().setItem(0, TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), TestGame.stone("ruby")).getOutput());
        TestGame.hit(player, TestGame.serverPlayer(), 8);
        assertEquals(12, player.getHealth(), "lifesteal heals 25% of 8");
        TestGame.kill(player, TestGame.serverPlayer());
        // This kill heal restores 3 directly, from 12 to 15, unlike the legacy kill heal that
        // grants Regeneration.
        assertEquals(15, player.getHealth());
        TestGame.tick(player, 20);
        assertEquals(16, player.getHealth(), "breath heal on the 20th tick");
        // The ruby's grant_potion uses the stand trigger, so standing still through these ticks
        // gives Speed with amplifier 1.
        assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier(), "granted after standing still");
        assertFalse(poison(player, 0));
        assertTrue(poison(player, 1), "only amplifiers up to the entry's are refused");
    }

    @Test
    void delayedEntryFiresOnceOnItsTickUnlessDeathOrLogoutClearsIt() {
        // A delay of 1 holds the heal for 20 ticks. Nothing happens after 19, the 20th adds 3, and
        // the next 40 ticks bring no repeat.
        Player player = wearing(entry("kill_heal", 3, null, 0, "kill", 1, 0));
        TestGame.kill(player, TestGame.serverPlayer());
        TestGame.tick(player, 19);
        assertEquals(10, player.getHealth());
        TestGame.tick(player, 1);
        assertEquals(13, player.getHealth());
        TestGame.tick(player, 40);
        assertEquals(13, player.getHealth());

        TestGame.kill(player, TestGame.serverPlayer());
        // The player kills and is then killed before the delay ends, so the pending heal never
        // lands.
        TestGame.kill(TestGame.serverPlayer(), player);
        TestGame.tick(player, 20);
        assertEquals(13, player.getHealth(), "dying dropped the pending heal");
        TestGame.kill(player, TestGame.serverPlayer());
        // Posting the logout event directly clears a pending heal as well.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        TestGame.tick(player, 20);
        assertEquals(13, player.getHealth(), "logging out dropped it too");
    }

    @Test
    void eventWindowIsInclusiveAtBothEnds() {
        Player player = wearing(entry("immune_potion", 0, "minecraft:poison", 0, "hurt", 0, 0));
        // With the hurt trigger and no hurt yet, poison is accepted.
        assertTrue(poison(player, 0));
        Player other = wearing(entry("immune_potion", 0, "minecraft:poison", 0, "hurt", 0, 0));
        // The second argument of hit is the one hurt, so other's window opens on this tick.
        TestGame.hit(TestGame.serverPlayer(), other, 1);
        assertFalse(poison(other, 0), "open from the hurt tick");
        TestGame.tick(other, 100);
        // The hurt tick and the 100th tick after it both lie inside the window, while tick 101
        // lies outside.
        assertFalse(poison(other, 0), "still open on its 100th tick");
        TestGame.tick(other, 1);
        assertTrue(poison(other, 0));
    }

    @Test
    void breathHealNeedsAirAndAnEventTriggerHealsThroughItsWindow() {
        Player player = wearing(entry("breath_heal", 1, null, 0, "equip", 0, 0));
        player.setEyeInFluid(FluidTags.WATER);
        TestGame.tick(player, 20);
        // With eyes in water and no Water Breathing, 20 ticks bring no heal. Once Water Breathing
        // is added, the next 20 ticks heal 1.
        assertEquals(10, player.getHealth());
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 100, 0));
        TestGame.tick(player, 20);
        assertEquals(11, player.getHealth());

        Player hurt = wearing(entry("breath_heal", 1, null, 0, "hurt", 0, 0));
        // Twenty ticks before the hit show that a hurt-triggered breath heal does nothing on its
        // own.
        TestGame.tick(hurt, 20);
        TestGame.hit(TestGame.serverPlayer(), hurt, 1);
        TestGame.tick(hurt, 120);
        // A 100-tick window with a heal every 20 ticks gives 5 heals of 1, taking health from 10
        // to 15.
        assertEquals(15, hurt.getHealth(), "every 20 ticks of the 100-tick window");
    }

    @Test
    void eventGrantIsAppliedOnItsEvent() {
        Player player = wearing(entry("grant_potion", 0, "minecraft:speed", 2, "attack", 0, 10));
        TestGame.hit(player, TestGame.serverPlayer(), 1);
        // A duration of 10 becomes 200 ticks of Speed (10 × 20), and amplifier 2 carries over
        // unchanged.
        assertEquals(200, player.getEffect(MobEffects.SPEED).getDuration());
        assertEquals(2, player.getEffect(MobEffects.SPEED).getAmplifier());
    }
}
