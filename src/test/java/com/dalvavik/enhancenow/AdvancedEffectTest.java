/*
 * Checks that legacy AdvancedEffects on a held item and a worn item add their values together in
 * play. The test drives a booted test game through TestGame's hit, tick and kill helpers. The
 * player starts at 10 health, so each heal shows as a plain rise.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.init.ModComponents;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdvancedEffectTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    @Test
    void legacyEffectsOfHeldAndWornItemsAddUp() {
        Player player = TestGame.serverPlayer();
        ItemStack held = new ItemStack(Items.DIAMOND_SWORD);
        // Together the two components give 25 lifesteal, 1.5 breath heal and 3 kill heal, which
        // the assertions below trace.
        held.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(10, 1, 2));
        ItemStack boots = new ItemStack(Items.DIAMOND_SWORD);
        boots.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(15, 0.5, 1));
        player.getInventory().setItem(0, held);
        // Slot 36 is the feet armor slot of the player inventory, so this second stack counts as
        // worn.
        player.getInventory().setItem(36, boots);
        player.setHealth(10);

        TestGame.hit(player, TestGame.serverPlayer(), 8);
        // Lifesteal of 10 + 15 = 25 percent on the 8 damage dealt heals 2, which lifts health from
        // 10 to 12.
        assertEquals(12, player.getHealth(), "25% of 8");
        TestGame.tick(player, 19);
        assertEquals(12, player.getHealth());
        TestGame.tick(player, 1);
        // A breath heal of 1 + 0.5 = 1.5 lands on the twentieth tick, taking health from 12 to
        // 13.5.
        assertEquals(13.5, player.getHealth(), "breath heal every 20 ticks");
        player.setEyeInFluid(FluidTags.WATER);
        TestGame.tick(player, 20);
        assertEquals(13.5, player.getHealth(), "no breath heal under water");
        TestGame.kill(player, TestGame.serverPlayer());
        // This legacy kill heal does not heal directly: 2 + 1 = 3 arrives as Regeneration with
        // amplifier 2 for 100 ticks.
        MobEffectInstance regeneration = player.getEffect(MobEffects.REGENERATION);
        assertEquals(2, regeneration.getAmplifier(), "kill heal 3 gives Regeneration III");
        assertEquals(100, regeneration.getDuration());
    }
}
