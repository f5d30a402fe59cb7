/*
 * Turns DYNAMIC_MODIFIERS entries into transient attribute modifiers on the server, re-judged
 * every player tick. collect gathers entries from the selected item, equipment-mapped slots and
 * curios, tagging each with its list index and slot name. onPlayerTick resolves each entry's
 * attribute, decides whether it is active from slot, trigger and conditions, and adds or removes a
 * modifier under an id built from attribute path, index and slot. Damage and death events append
 * time windows for event triggers, while the tick tracks movement for stand and move triggers.
 * Per-player state lives in four static UUID-keyed maps and is dropped when that player dies or
 * logs out.
 */
package com.dalvavik.enhancenow.event;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;
import com.dalvavik.enhancenow.util.ConditionEvaluator;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-tick 评估动态修饰符：聚合主手/装备栏/Curios 上的所有动态词条，按
 * slot + trigger + condition 判断当前是否生效，把满足的 modifier
 * 以临时修饰符写入 player.getAttributes()；不满足的移除。
 * 所有写入的 modifier 均为带名字的唯一 ID，便于释放/重置。
 * <p>
 * 实现要点：
 * <ul>
 *   <li>trigger 检测：订阅 {@link LivingIncomingDamageEvent} + {@link LivingDeathEvent}，
 *       写入 per-player 的"激活窗口"队列，tick 时检查当前 gameTime 是否落在任一窗口内。</li>
 *   <li>condition 检测：在每 tick 都做一次。</li>
 * </ul>
 */
@EventBusSubscriber(modid = "enhance_now")
public final class DynamicModifierHandler {

    /**
     * 每个玩家由 attack/hurt/kill 事件打开的激活窗口；gameTime 落在 [start, end] 内时对应词条生效。
     */
    private static final Map<UUID, List<Window>> WINDOWS = new HashMap<>();
    /** 玩家连续静止的 tick 数；达到 STAND_THRESHOLD 即"站定"。 */
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();
    /**
     * Holds each player's position from their previous tick, so movement can be measured on the
     * next one.
     */
    private static final Map<UUID, Vec3> LAST_POS = new HashMap<>();
    /** 已写入 attribute 的 modifier id 及其所属属性（玩家 → 映射）。不再生效时移除。 */
    private static final Map<UUID, Map<Identifier, Holder<Attribute>>> APPLIED = new HashMap<>();

    /**
     * A player must be still for 5 consecutive ticks before "stand" entries turn on.
     */
    private static final int STAND_THRESHOLD = 5;

    private DynamicModifierHandler() {
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        UUID id = player.getUUID();
        long gameTime = player.level().getGameTime();

        // 1) 跟踪移动状态——与上一 tick 位置的距离平方超过 1e-4 即视作"在动"
        Vec3 last = LAST_POS.put(id, player.position());
        // put returns the previous position, which is null on a player's first tracked tick, so
        // that tick counts as not moving. The threshold is a squared distance, so it means more
        // than 0.01 blocks of travel since the last tick.
        boolean moving = last != null
                && player.distanceToSqr(last) > 1e-4;
        // Any movement resets the count to 0, and otherwise it grows by one, so the fifth still
        // tick in a row reaches STAND_THRESHOLD.
        STILL_TICKS.put(id, moving ? 0 : STILL_TICKS.getOrDefault(id, 0) + 1);

        // 2) 清理已过期的激活窗口
        List<Window> windows = WINDOWS.get(id);
        if (windows != null) {
            // A window ending exactly at gameTime survives this pass, which matches the inclusive
            // end check in isActive.
            windows.removeIf(w -> w.end < gameTime);
        }

        AttributeMap attributes = player.getAttributes();
        // applied lasts across ticks, while stillApplied records only the ids confirmed this tick,
        // and step 4 compares the two.
        Map<Identifier, Holder<Attribute>> applied = APPLIED.computeIfAbsent(id, k -> new HashMap<>());
        Set<Identifier> stillApplied = new HashSet<>();

        // 3) 按装备 slot 遍历收集动态词条
        for (Collected c : collect(player)) {
            StoneDefinition.ModifierEntry entry = c.entry;
            // An entry with an unparsable id, an unknown attribute or an attribute the player
            // lacks is skipped without reaching stillApplied, so step 4 drops any modifier it
            // applied earlier.
            Identifier attrId = Identifier.tryParse(entry.attribute());
            if (attrId == null) continue;
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.getValue(attrId);
            if (attribute == null) continue;
            Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute);
            if (!attributes.hasAttribute(holder)) continue;
            AttributeInstance instance = attributes.getInstance(holder);
            if (instance == null) continue;

            // For example, attack_damage at index 0 on the main hand yields
            // enhance_now:dyn_attack_damage_0_mainhand. The same entry in the same place gets the
            // same id every tick, which lets the hasModifier check below stop duplicates.
            Identifier appliedId = appliedId(attrId.getPath(), c.index, c.slotName);
            // Evaluation short-circuits, so conditions are checked only once the slot and trigger
            // already pass.
            boolean active = slotMatches(entry.slot(), c.slotName)
                    && isActive(player, entry, gameTime, moving)
                    && ConditionEvaluator.allPass(player, entry.conditions());

            if (active) {
                // The modifier is added only when absent, so an active entry is written once and
                // then left in place on later ticks.
                if (!instance.hasModifier(appliedId)) {
                    instance.addTransientModifier(new AttributeModifier(
                            appliedId, entry.amount(), EnhanceStoneItem.parseOperation(entry.operation())));
                }
                applied.put(appliedId, holder);
                stillApplied.add(appliedId);
            } else {
                instance.removeModifier(appliedId);
                applied.remove(appliedId);
            }
        }

        // 4) 移除所有未匹配的旧条目
        Iterator<Map.Entry<Identifier, Holder<Attribute>>> it = applied.entrySet().iterator();
        // Ids still in applied but not confirmed this tick are removed, for example when the item
        // carrying them was unequipped and its entries were no longer collected.
        while (it.hasNext()) {
            Map.Entry<Identifier, Holder<Attribute>> e = it.next();
            if (!stillApplied.contains(e.getKey())) {
                attributes.getInstance(e.getValue()).removeModifier(e.getKey());
                it.remove();
            }
        }
    }

    @SubscribeEvent
    static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        // Both checks can succeed for the same event, so when one player hits another, the
        // attacker opens "attack" windows and the victim opens "hurt" windows.
        if (event.getSource().getEntity() instanceof Player attacker) {
            openWindows(attacker, "attack");
        }
        if (event.getEntity() instanceof Player victim) {
            openWindows(victim, "hurt");
        }
    }

    @SubscribeEvent
    static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (event.getSource().getEntity() instanceof Player killer) {
            openWindows(killer, "kill");
        }
        if (event.getEntity() instanceof Player victim) {
            // A dying player's windows, stillness count, last position and applied-id map are
            // dropped.
            clear(victim.getUUID());
        }
    }

    @SubscribeEvent
    static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity().getUUID());
    }

    /**
     * 为 player 身上所有 trigger 匹配的非持续型动态词条打开激活窗口。
     */
    private static void openWindows(Player player, String trigger) {
        long gameTime = player.level().getGameTime();
        List<Window> windows = WINDOWS.computeIfAbsent(player.getUUID(), id -> new ArrayList<>());
        for (Collected c : collect(player)) {
            StoneDefinition.ModifierEntry entry = c.entry;
            // Continuous triggers are judged fresh in isActive each tick and never open windows.
            if (!trigger.equals(entry.trigger()) || entry.isContinuousTrigger()) {
                continue;
            }
            // Seconds become ticks at 20 per second, and a window spans at least 100 ticks. With
            // delay 1 and duration 3 at gameTime 1000, the window is start 1020 and end 1020 +
            // max(60, 100) = 1120. Each event adds another window, and overlaps are harmless
            // because isActive needs only one match.
            long start = gameTime + entry.delaySeconds() * 20L;
            long end = start + Math.max(entry.durationSeconds() * 20, 100);
            windows.add(new Window(entry, start, end));
        }
    }

    private static boolean isActive(Player player, StoneDefinition.ModifierEntry entry, long gameTime, boolean moving) {
        // Among continuous triggers, "stand" needs the stillness count and "move" needs this
        // tick's movement, while any other continuous trigger is always active.
        if (entry.isContinuousTrigger()) {
            return switch (entry.trigger()) {
                case "stand" -> STILL_TICKS.getOrDefault(player.getUUID(), 0) >= STAND_THRESHOLD;
                case "move" -> moving;
                default -> true;
            };
        }
        List<Window> windows = WINDOWS.get(player.getUUID());
        if (windows == null) {
            return false;
        }
        for (Window w : windows) {
            // Windows are matched to entries by equals, so any equal entry is active inside the
            // window, whichever slot it sits in.
            if (w.entry.equals(entry) && w.start <= gameTime && gameTime <= w.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * "hand" covers mainhand and offhand, and "armor" covers head, chest, legs and feet. Anything
     * else must equal the slot name exactly, so curio entries, collected under "any", match only
     * entries whose slot is "any".
     */
    private static boolean slotMatches(String slot, String context) {
        if ("any".equals(slot)) {
            return true;
        }
        if ("hand".equals(slot)) {
            return "mainhand".equals(context) || "offhand".equals(context);
        }
        if ("armor".equals(slot)) {
            return "head".equals(context) || "chest".equals(context)
                    || "legs".equals(context) || "feet".equals(context);
        }
        return slot.equals(context);
    }

    private static Identifier appliedId(String attributePath, int idx, String slotName) {
        return Identifier.fromNamespaceAndPath(
                "enhance_now", "dyn_" + attributePath + "_" + idx + "_" + slotName);
    }

    private static List<Collected> collect(Player player) {
        List<Collected> out = new ArrayList<>();
        var inv = player.getInventory();
        appendFrom(out, inv.getSelectedItem(), "mainhand");
        for (Int2ObjectMap.Entry<EquipmentSlot> entry : Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet()) {
            appendFrom(out, inv.getItem(entry.getIntKey()), entry.getValue().getName());
        }
        CurioBridge bridge = CurioBridgeHolder.get();
        if (bridge != null) {
            // Curio entries share one running index from 0 under slot name "any", which keeps
            // their ids distinct from each other and from equipped items.
            int baseIdx = 0;
            for (StoneDefinition.ModifierEntry m : bridge.collectCurioDynamicModifiers(player)) {
                out.add(new Collected(m, baseIdx++, "any"));
            }
        }
        return out;
    }

    private static void appendFrom(List<Collected> out, ItemStack stack, String slotName) {
        DynamicModifierList list = stack.getOrDefault(
                ModComponents.DYNAMIC_MODIFIERS.get(), DynamicModifierList.EMPTY);
        // The index is the entry's position in this item's list, so ids depend on list order.
        for (int i = 0; i < list.entries().size(); i++) {
            out.add(new Collected(list.entries().get(i), i, slotName));
        }
    }

    private static void clear(UUID id) {
        WINDOWS.remove(id);
        STILL_TICKS.remove(id);
        LAST_POS.remove(id);
        APPLIED.remove(id);
    }

    /**
     * Pairs an entry with the index and slot name that feed both appliedId and slotMatches.
     */
    private record Collected(StoneDefinition.ModifierEntry entry, int index, String slotName) {
    }

    /**
     * Both start and end are inclusive game times in ticks.
     */
    private record Window(StoneDefinition.ModifierEntry entry, long start, long end) {
    }
}
