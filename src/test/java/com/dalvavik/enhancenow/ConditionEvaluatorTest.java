/*
 * Checks how single conditions are judged against a player: time of day and moon phase, dimension,
 * health percentage, armor and active effect. It also covers negation, unknown types and the rule
 * that every condition in a list must pass. The local helper wraps each check in a non-negated
 * ConditionEntry.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.util.ConditionEvaluator;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConditionEvaluatorTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    static boolean test(Player player, String type, String value) {
        return ConditionEvaluator.test(player, new ConditionEntry(type, false, value));
    }

    @Test
    void timeDayNightAndMoonPhase() {
        Player player = TestGame.serverPlayer();
        // A clock of 11999 still counts as day, and the next check shows that night does not hold
        // then.
        player.level().setDefaultClockTime(11999);
        assertTrue(test(player, "time", "day"));
        assertFalse(test(player, "time", "night"));
        player.level().setDefaultClockTime(-1);
        assertTrue(test(player, "time", "night"), "a negative clock wraps into the night");
        // The clock is set to ten full days plus five ticks, which the test expects to read as
        // moon_2. The neighbouring phase, a non-numeric phase and an unknown time word all fail.
        player.level().setOverworldClockTime(10 * 24000L + 5);
        assertTrue(test(player, "time", "moon_2"));
        assertFalse(test(player, "time", "moon_3"));
        assertFalse(test(player, "time", "moon_x"));
        assertFalse(test(player, "time", "noon"));
    }

    @Test
    void dimensionHealthArmorAndEffect() {
        Player player = new Player(new Level(Level.NETHER, false));
        assertTrue(test(player, "dimension", "minecraft:the_nether"));
        assertFalse(test(player, "dimension", "minecraft:overworld"));
        player.setHealth(5);
        // Health is read as a percentage of max and passes while at or below the value. Here 5 of
        // 20 is 25, so 25 passes and 24 fails.
        assertTrue(test(player, "health", "25"), "5 of 20 is 25%");
        assertFalse(test(player, "health", "24"));
        player.getAttributes().getInstance(Attributes.ARMOR).setBaseValue(10);
        // Armor passes at or above the value, so an armor of 10 meets 10 but not 11.
        assertTrue(test(player, "armor", "10"));
        assertFalse(test(player, "armor", "11"));
        assertFalse(test(player, "effect", "minecraft:speed"));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 100, 0));
        assertTrue(test(player, "effect", "minecraft:speed"));
        // An effect id that names no known effect fails rather than throwing.
        assertFalse(test(player, "effect", "minecraft:unknown"));
    }

    @Test
    void negateFlipsUnknownTypesPassAndAllMustPass() {
        Player player = TestGame.serverPlayer();
        // An unknown condition type such as weather passes, and negation flips it to false.
        assertTrue(test(player, "weather", "rain"));
        assertFalse(ConditionEvaluator.test(player, new ConditionEntry("weather", true, "rain")));
        // Night does not hold for this player, so its negation passes.
        assertTrue(ConditionEvaluator.test(player, new ConditionEntry("time", true, "night")));
        // An empty list passes, while a list needing both day and night can never pass.
        assertTrue(ConditionEvaluator.allPass(player, List.of()));
        assertFalse(ConditionEvaluator.allPass(player, List.of(new ConditionEntry("time", false, "day"),
                new ConditionEntry("time", false, "night"))));
    }
}
