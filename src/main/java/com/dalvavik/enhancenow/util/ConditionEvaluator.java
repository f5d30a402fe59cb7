/*
 * Decides whether a player currently meets the conditions attached to a dynamic effect. allPass
 * combines test over a list with AND. test switches on the condition's type string, either
 * checking inline or calling the time and effect helpers, and then applies negation. Nothing is
 * cached; each call reads the player and level afresh.
 */
package com.dalvavik.enhancenow.util;

import com.dalvavik.enhancenow.data.ConditionEntry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;

/**
 * 动态效果条件求值。
 */
public final class ConditionEvaluator {

    private ConditionEvaluator() {
    }

    /** 全部条件（AND）都满足才生效；条件列表为空恒真。 */
    public static boolean allPass(Player player, List<ConditionEntry> conditions) {
        // Returns at the first failing condition, so an empty list gives true.
        for (ConditionEntry condition : conditions) {
            if (!test(player, condition)) {
                return false;
            }
        }
        return true;
    }

    /** 单条件求值；negate 表示取反。未知类型恒真。 */
    public static boolean test(Player player, ConditionEntry condition) {
        boolean truth = switch (condition.type()) {
            case "time" -> testTime(player.level(), condition.value());
            case "dimension" -> player.level().dimension().identifier().toString().equals(condition.value());
            // Passes when health as a percentage of max is at or below the threshold: 6 of 20 is
            // 30, which passes a value of 50. A non-positive max gives false rather than dividing
            // by zero.
            case "health" -> {
                float max = player.getMaxHealth();
                yield max > 0.0F
                        && player.getHealth() / max * 100.0 <= condition.numericValue();
            }
            case "armor" -> player.getArmorValue() >= condition.numericValue();
            case "effect" -> testEffect(player, condition.value());
            default -> true;
        };
        // Works as XOR, so negate flips the result; a negated unknown type therefore gives false.
        return condition.negate() != truth;
    }

    private static boolean testTime(Level level, String value) {
        if ("day".equals(value)) {
            // floorMod keeps the time of day within 0 to 23999 even for a negative clock, so 30000
            // becomes 6000, which counts as day.
            return Math.floorMod(level.getDefaultClockTime(), 24000L) < 12000L;
        }
        if ("night".equals(value)) {
            return Math.floorMod(level.getDefaultClockTime(), 24000L) >= 12000L;
        }
        if (value.startsWith("moon_")) {
            int expected;
            try {
                // A suffix after moon_ that is not an integer, such as moon_x, fails the condition
                // instead of throwing.
                expected = Integer.parseInt(value.substring("moon_".length()));
            } catch (NumberFormatException ignored) {
                return false;
            }
            // The phase comes from the overworld clock, not the level clock used for day and
            // night; whole days are wrapped by the phase count.
            long days = level.getOverworldClockTime() / 24000L;
            return expected == Math.floorMod(days, MoonPhase.COUNT);
        }
        return false;
    }

    private static boolean testEffect(Player player, String value) {
        Identifier key = Identifier.tryParse(value);
        if (key == null) {
            return false;
        }
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(key);
        if (effect == null) {
            return false;
        }
        return player.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect));
    }
}
