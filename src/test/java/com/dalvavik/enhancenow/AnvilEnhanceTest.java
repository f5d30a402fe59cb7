/*
 * Checks the anvil path where an enhancement stone sits in the right slot. The output is an
 * enhanced copy of the left item that carries the stone's attribute modifiers, dynamic modifiers
 * and effect list, with an XP cost and a material cost. A second stone stacks onto an already
 * enhanced item, and legacy AdvancedEffects are folded into the effect list first. A curio stone
 * brings its curio modifiers, and any other pair gives an empty output so the game handles it.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.init.ModComponents;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnvilEnhanceTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Renders each attribute modifier as id=amount, in component order, so whole lists can be
     * compared at once. It reads the component without a null check, so the stack must carry
     * ATTRIBUTE_MODIFIERS.
     */
    private static List<String> modifiers(ItemStack stack) {
        return stack.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .map(e -> e.modifier().id() + "=" + e.modifier().amount()).toList();
    }

    @Test
    void stoneOnTheRightEnhancesACopyOfTheLeftItem() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        AnvilUpdateEvent event = TestGame.anvil(sword, TestGame.stone("ruby"));
        ItemStack out = event.getOutput();
        // The sword's own base damage entry stays first, and the ruby's max health modifier is
        // appended after it.
        assertEquals(List.of("minecraft:base_attack_damage=6.0", "enhance_now:ruby_max_health=4.0"), modifiers(out));
        assertEquals(2, out.get(ModComponents.DYNAMIC_MODIFIERS.get()).entries().size());
        assertEquals(List.of("lifesteal", "grant_potion"), out.get(ModComponents.EFFECT_LIST.get()).entries().stream().map(e -> e.type()).toList());
        assertEquals(3, event.getXpCost());
        assertEquals(1, event.getMaterialCost());
        // Checks that the input stack gained no effect list, so the enhancement went onto a copy.
        assertNull(sword.get(ModComponents.EFFECT_LIST.get()), "the left input is not changed");
    }

    @Test
    void sameIdAmountsSumAndListsAppend() {
        ItemStack once = TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), TestGame.stone("ruby")).getOutput();
        ItemStack twice = TestGame.anvil(once, TestGame.stone("ruby")).getOutput();
        // A second ruby merges into the same modifier id, 4 + 4 = 8, instead of adding another
        // entry. The dynamic modifier list and the effect list simply grow from 2 to 4.
        assertEquals(List.of("minecraft:base_attack_damage=6.0", "enhance_now:ruby_max_health=8.0"), modifiers(twice));
        assertEquals(4, twice.get(ModComponents.DYNAMIC_MODIFIERS.get()).entries().size());
        assertEquals(4, twice.get(ModComponents.EFFECT_LIST.get()).entries().size());
    }

    @Test
    void legacyAdvancedEffectsMoveIntoTheEffectListFirst() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(5, 0, 2));
        ItemStack out = TestGame.anvil(sword, TestGame.stone("ruby")).getOutput();
        assertNull(out.get(ModComponents.ADVANCED_EFFECTS.get()));
        // The legacy lifesteal 5 and kill heal 2 become entries first and the breath heal of 0 is
        // dropped. The ruby's two entries follow, and the legacy component itself is removed.
        assertEquals(List.of("lifesteal:equip", "kill_heal:kill", "lifesteal:equip", "grant_potion:stand"),
                out.get(ModComponents.EFFECT_LIST.get()).entries().stream().map(e -> e.type() + ":" + e.trigger()).toList());
    }

    @Test
    void curioStoneAddsTheCurioModifiersAndCostsAtLeastOne() {
        AnvilUpdateEvent event = TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), TestGame.stone("jade"));
        assertEquals(List.of("minecraft:base_attack_damage=6.0", "enhance_now:jade_curio_armor=1.0",
                "enhance_now:jade_curio_max_health=2.0"), modifiers(event.getOutput()));
        // The jade stone's XP cost comes out at 1, the lower bound the test name states.
        assertEquals(1, event.getXpCost());
    }

    @Test
    void otherPairsAreLeftToTheGame() {
        // Two swords, or an empty left slot with a stone, are not handled here and leave the
        // output empty.
        assertTrue(TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.DIAMOND_SWORD)).getOutput().isEmpty());
        assertTrue(TestGame.anvil(ItemStack.EMPTY, TestGame.stone("ruby")).getOutput().isEmpty());
    }
}
