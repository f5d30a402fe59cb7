/*
 * Checks dynamic modifiers from enhanced items. They join the player's attributes only while their
 * trigger and conditions hold and the item sits in a matching slot. They are removed once these
 * stop holding or the item leaves. Each state change is followed by TestGame.tick, because the
 * tests only see attribute changes after a tick.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicModifierTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Moves the player half a block along x before each tick, so every one of these ticks counts
     * as moving.
     */
    static void walk(Player player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.setPos(player.position().x() + 0.5, 0, 0);
            TestGame.tick(player, 1);
        }
    }

    /** A player with the ruby-enhanced sword in that inventory slot, ticked once. */
    static Player withRubySwordAt(int slot) {
        Player player = TestGame.serverPlayer();
        player.getInventory().setItem(slot, TestGame.anvil(new ItemStack(Items.DIAMOND_SWORD), TestGame.stone("ruby")).getOutput());
        // This first tick happens with the player standing still.
        TestGame.tick(player, 1);
        return player;
    }

    static double speed(Player player) {
        return player.getAttributes().getValue(Attributes.MOVEMENT_SPEED);
    }

    @Test
    void activeModifiersJoinTheAttributesAndLeaveWhenTheyStop() {
        Player player = withRubySwordAt(36);
        walk(player, 2);
        // Base speed 0.1 with a bonus of +50% of base gives 0.15 while walking, and the first
        // still tick after that drops it back to 0.1.
        assertEquals(0.15, speed(player), 1e-9, "the feet item's move bonus, +50% of base");
        TestGame.tick(player, 1);
        assertEquals(0.1, speed(player), 1e-9);

        assertEquals(0, player.getArmorValue(), "stand armor needs the night");
        // Night is set after one still tick, and still ticks two to four still give no armor. The
        // fifth still tick brings the 2 armor.
        player.level().setDefaultClockTime(13000);
        TestGame.tick(player, 3);
        assertEquals(0, player.getArmorValue(), "not yet five still ticks");
        TestGame.tick(player, 1);
        assertEquals(2, player.getArmorValue());
        player.getInventory().setItem(36, ItemStack.EMPTY);
        TestGame.tick(player, 1);
        // Emptying the feet slot removes the modifier on the next tick.
        assertEquals(0, player.getArmorValue(), "removed with the item");
    }

    @Test
    void slotMustMatchWhereTheItemIs() {
        Player player = withRubySwordAt(0);
        walk(player, 2);
        // Slot 0 is the main hand, so the feet-bound move bonus never applies there.
        assertEquals(0.1, speed(player), 1e-9, "a feet modifier does nothing in the main hand");
    }

    @Test
    void eventWindowAppliesFromTheNextTickThroughItsEnd() {
        Player player = TestGame.serverPlayer();
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(ModComponents.DYNAMIC_MODIFIERS.get(), new DynamicModifierList(List.of(
                new StoneDefinition.ModifierEntry("minecraft:attack_damage", 2, "add", "hand", "attack", 0, 0, List.of()))));
        // Slot 40 is the offhand, which the test shows the hand binding accepts.
        player.getInventory().setItem(40, sword);
        TestGame.hit(player, TestGame.serverPlayer(), 1);
        TestGame.tick(player, 100);
        // A duration of 0 still opens a window. The attack on tick 0 keeps the +2 through tick 100
        // (base 1 + 2 = 3), and tick 101 drops it back to 1.
        assertEquals(3, player.getAttributes().getValue(Attributes.ATTACK_DAMAGE), "open on tick 100 of [0, 100]");
        TestGame.tick(player, 1);
        assertEquals(1, player.getAttributes().getValue(Attributes.ATTACK_DAMAGE));
    }
}
