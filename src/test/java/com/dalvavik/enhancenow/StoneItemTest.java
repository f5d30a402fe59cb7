/*
 * Checks how a stone item shows its JSON definition and where it stores each part. Rows with no
 * trigger or the equip trigger become plain attribute modifiers. Rows with other triggers go into
 * the dynamic modifier component, and effects go into the effect list. Legacy fields such as
 * lifesteal and killHeal show as effect lines, and a referenced curio adds its own name and
 * bonuses. A further case checks modifier ids when two rows share one attribute.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoneItemTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    @Test
    void stoneShowsItsDefinitionAndCarriesItAsComponents() {
        ItemStack ruby = TestGame.stone("ruby");
        // The plain max health row has no line of its own; triggered rows carry their trigger in
        // brackets. Amount 0.5 with mul_base reads +50%, a condition adds an indented When line,
        // and amplifier 1 reads as Speed 2.
        assertEquals(List.of("Ruby Stone", "ID: enhance_now_ruby", "Anvil cost: 3 levels",
                "+50%Speed [Moving]", "+2Armor [Standing Still]", "  When: time is Night",
                "Lifesteal: 25% of damage dealt [Equipped]", "Grants Speed 2 [Standing Still]"), TestGame.tooltip(ruby));
        assertEquals(16, ruby.getMaxStackSize());
        List<ItemAttributeModifiers.Entry> attrs = ruby.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers();
        assertEquals(1, attrs.size());
        // The id joins the stone id and the attribute path under the mod namespace: ruby and
        // minecraft:max_health give enhance_now:ruby_max_health.
        assertEquals("enhance_now:ruby_max_health", attrs.get(0).modifier().id().toString());
        assertEquals(4.0, attrs.get(0).modifier().amount());
        // Dynamic entries keep the JSON order of the triggered rows.
        assertEquals(List.of("minecraft:movement_speed", "minecraft:armor"),
                ruby.get(ModComponents.DYNAMIC_MODIFIERS.get()).entries().stream().map(e -> e.attribute()).toList());
        assertEquals(List.of("lifesteal", "grant_potion"),
                ruby.get(ModComponents.EFFECT_LIST.get()).entries().stream().map(e -> e.type()).toList());
    }

    @Test
    void rowsOnOneAttributeKeepTheirOwnIds() {
        StoneDefinition def = new StoneDefinition("Two", "two", List.of(new StoneDefinition.ModifierEntry("minecraft:max_health", 4,
                "add", "any", "equip", 0, 0, List.of()), new StoneDefinition.ModifierEntry("minecraft:max_health", 0.1,
                "mul_base", "any", "equip", 0, 0, List.of())), 0, 0, 0, null, null, 1);
        // The second row on the same attribute gets a _1 suffix, so the two modifiers never share
        // an id.
        assertEquals(List.of("enhance_now:two_max_health", "enhance_now:two_max_health_1"),
                EnhanceStoneItem.buildAttributeModifiers(def).modifiers().stream().map(e -> e.modifier().id().toString()).toList());
    }

    @Test
    void curioStoneShowsTheCurioAndItsModifiersAndItsLegacyEffects() {
        // Jade has no modifier rows and no anvilCost, so the cost reads 0. The curio it references
        // adds its name and the test ring's own +1 armor and +2 max health.
        assertEquals(List.of("Jade Stone", "ID: enhance_now_jade", "Anvil cost: 0 levels",
                "Lifesteal: 10% of damage dealt [Equipped]", "Kill Heal: 3 [On Kill]",
                "Curio: Ring", "+1Armor", "+2Max Health"), TestGame.tooltip(TestGame.stone("jade")));
    }
}
