/*
 * Checks the tooltip of non-stone items under the single Enhanced header: a sword built by the
 * anvil from ruby, and plain swords with and without an advanced effects component.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.init.ModComponents;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TooltipTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    @Test
    void enhancedItemListsItsModifiersEffectsAndLegacyUnderOneHeader() {
        // The anvil copies ruby's triggered rows and effects onto the sword. Setting 1.5 as the
        // second value adds a breath heal line after them.
        ItemStack sword = TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), TestGame.stone("ruby")).getOutput();
        sword.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(0, 1.5, 0));
        assertEquals(List.of("Diamond Sword", "Enhanced", "+50%Speed [Moving]", "+2Armor [Standing Still]", "  When: time is Night",
                "Lifesteal: 25% of damage dealt [Equipped]", "Grants Speed 2 [Standing Still]",
                "Breath Heal: +1.5 health per second while breathing"), TestGame.tooltip(sword));
    }

    @Test
    void legacyAloneBringsTheHeaderAndPlainItemsNone() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // A sword with none of the mod's data shows no header.
        assertEquals(List.of("Diamond Sword"), TestGame.tooltip(sword));
        // Only the first value is set, 7, shown as lifesteal with no trigger bracket; the zero
        // values add no lines.
        sword.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(7, 0, 0));
        assertEquals(List.of("Diamond Sword", "Enhanced", "Lifesteal: 7% of damage dealt"), TestGame.tooltip(sword));
    }
}
