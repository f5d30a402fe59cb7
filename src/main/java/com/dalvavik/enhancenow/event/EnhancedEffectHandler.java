/*
 * Applies per-player effect entries, read from the held item, the equipment slots and any curio
 * slots the bridge reports, on the logical server only. Attack, hurt and kill events either apply
 * an entry at once, queue it for a later tick, or open a time window during which an
 * event-triggered entry counts as active. The per-tick handler tracks stillness, drops expired
 * windows, fires due pending entries and runs the periodic breath_heal and grant_potion entries.
 * Four static maps keyed by player UUID hold this state and are cleared on death and logout. Times
 * are game-time ticks, with seconds converted at 20 ticks each.
 */
package com.dalvavik.enhancenow.event;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.util.ConditionEvaluator;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "enhance_now")
public final class EnhancedEffectHandler {

    /**
     * STILL_TICKS counts consecutive ticks without movement and drops to 0 on any movement;
     * LAST_POS holds the position stored by the previous tick handler call, which the event
     * handlers also compare against.
     */
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();
    private static final Map<UUID, Vec3> LAST_POS = new HashMap<>();
    /**
     * WINDOWS holds the active intervals of event-triggered entries; PENDINGS holds delayed
     * applications with the damage captured when they were scheduled.
     */
    private static final Map<UUID, List<Window>> WINDOWS = new HashMap<>();
    private static final Map<UUID, List<Pending>> PENDINGS = new HashMap<>();
    /**
     * A "stand" entry needs at least this many still ticks, a quarter second at 20 ticks per
     * second.
     */
    private static final int STAND_THRESHOLD = 5;

    private EnhancedEffectHandler() {
    }

    @SubscribeEvent
    static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // The shared maps are read and written only on the server side.
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        // When one player hits another, both branches run, each for its own player.
        if (event.getSource().getEntity() instanceof Player attacker) {
            onPlayerAttack(attacker, event.getAmount());
        }
        if (event.getEntity() instanceof Player victim) {
            onPlayerHurt(victim, event.getAmount());
        }
    }

    private static void onPlayerAttack(Player player, float damage) {
        long now = player.level().getGameTime();
        boolean moving = isMoving(player);
        for (EffectEntry entry : collect(player)) {
            if ("attack".equals(entry.trigger())) {
                scheduleOrApply(player, entry, now, damage);
            } else if ("lifesteal".equals(entry.type())
                    && isEntryActive(player, entry, now, moving)
                    && ConditionEvaluator.allPass(player, entry.conditions())) {
                // Heals a percentage of the incoming damage, e.g. 8 damage with value 25 heals 8 *
                // 25 / 100 = 2.0.
                player.heal((float) (damage * entry.value() / 100.0));
            }
        }
    }

    private static void onPlayerHurt(Player player, float damage) {
        long now = player.level().getGameTime();
        for (EffectEntry entry : collect(player)) {
            if ("hurt".equals(entry.trigger())) {
                scheduleOrApply(player, entry, now, damage);
            }
        }
    }

    @SubscribeEvent
    static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (event.getSource().getEntity() instanceof Player killer) {
            long now = killer.level().getGameTime();
            boolean moving = isMoving(killer);
            for (EffectEntry entry : collect(killer)) {
                if ("kill".equals(entry.trigger())) {
                    // A kill carries no damage context, so 0 is passed.
                    scheduleOrApply(killer, entry, now, 0f);
                } else if ("kill_heal".equals(entry.type())
                        && isEntryActive(killer, entry, now, moving)
                        && ConditionEvaluator.allPass(killer, entry.conditions())) {
                    // Heals a flat amount equal to the entry value, unlike lifesteal's percentage.
                    killer.heal((float) entry.value());
                }
            }
        }
        // The dying player's state is cleared after any killer entries have run, so a player
        // killing themselves still gets their kill entries first.
        if (event.getEntity() instanceof Player player) {
            clear(player.getUUID());
        }
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        UUID id = player.getUUID();
        long now = player.level().getGameTime();
        Vec3 last = LAST_POS.get(id);
        // Moving means a squared distance over 0.0001, i.e. more than 0.01 blocks since the last
        // tick; with no stored position the player counts as still.
        boolean moving = last != null && player.distanceToSqr(last) > 0.0001;
        LAST_POS.put(id, player.position());
        // Standing still for five ticks in a row gives 5, which meets STAND_THRESHOLD.
        STILL_TICKS.put(id, moving ? 0 : STILL_TICKS.getOrDefault(id, 0) + 1);

        List<Window> windows = WINDOWS.get(id);
        if (windows != null) {
            // A window whose end equals now survives, matching the inclusive end check in
            // isEntryActive.
            windows.removeIf(window -> window.end() < now);
        }
        List<Pending> pendings = PENDINGS.get(id);
        if (pendings != null) {
            var iterator = pendings.iterator();
            while (iterator.hasNext()) {
                Pending pending = iterator.next();
                // Conditions are checked when the entry fires, not when it was queued, and the
                // entry is removed whether or not they pass.
                if (now >= pending.applyTick()) {
                    if (ConditionEvaluator.allPass(player, pending.entry().conditions())) {
                        applyInstant(player, pending.entry(), pending.contextDamage(), now);
                    }
                    iterator.remove();
                }
            }
        }

        for (EffectEntry entry : collect(player)) {
            // Event-triggered entries pass only inside their window, as a breath_heal window does.
            if (!isEntryActive(player, entry, now, moving)
                    || !ConditionEvaluator.allPass(player, entry.conditions())) {
                continue;
            }
            switch (entry.type()) {
                case "breath_heal" -> {
                    // Runs once every 20 of the player's ticks and only while the player can
                    // breathe.
                    if (player.tickCount % 20 == 0 && canBreathe(player)) {
                        player.heal((float) entry.value());
                    }
                }
                case "grant_potion" -> {
                    if (player.tickCount % 20 == 0) {
                        // The effect lasts at least 40 ticks and is reapplied every 20, so it does
                        // not lapse between refreshes while the entry stays active;
                        // durationSeconds 0 gives 40 ticks.
                        applyPotion(player, entry, Math.max(entry.durationSeconds() * 20, 40));
                    }
                }
                default -> {
                }
            }
        }
    }

    @SubscribeEvent
    static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // The registry key is compared as a "namespace:path" string against the entry's potion
        // field.
        Identifier effectId = BuiltInRegistries.MOB_EFFECT.getKey(event.getEffectInstance().getEffect().value());
        if (effectId == null) {
            return;
        }
        long now = player.level().getGameTime();
        for (EffectEntry entry : collect(player)) {
            // Blocks only up to the entry's amplifier: an entry amplifier of 1 blocks amplifiers 0
            // and 1 but lets 2 through.
            if ("immune_potion".equals(entry.type())
                    && entry.potion() != null
                    && entry.potion().equals(effectId.toString())
                    && event.getEffectInstance().getAmplifier() <= entry.amplifier()
                    && isEntryActive(player, entry, now, isMoving(player))
                    && ConditionEvaluator.allPass(player, entry.conditions())) {
                // The first matching entry suffices to block the effect.
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                return;
            }
        }
    }

    @SubscribeEvent
    static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity().getUUID());
    }

    private static void scheduleOrApply(Player player, EffectEntry entry, long now, float contextDamage) {
        // The start tick is now plus the delay in ticks; e.g. now 1000 and delay 2 gives 1040.
        long start = now + entry.delaySeconds() * 20L;
        // These two types are not applied directly; they open a window of at least 100 ticks from
        // start. With now 1000, delay 2 and duration 3, the 60 ticks are raised to 100, giving a
        // window of 1040 to 1140.
        if ("immune_potion".equals(entry.type()) || "breath_heal".equals(entry.type())) {
            int durationTicks = Math.max(entry.durationSeconds() * 20, 100);
            WINDOWS.computeIfAbsent(player.getUUID(), u -> new ArrayList<>())
                    .add(new Window(entry, start, start + durationTicks));
            return;
        }
        // A zero or negative delay applies now if conditions pass; otherwise the entry waits in
        // PENDINGS until the start tick.
        if (entry.delaySeconds() <= 0) {
            if (ConditionEvaluator.allPass(player, entry.conditions())) {
                applyInstant(player, entry, contextDamage, now);
            }
        } else {
            PENDINGS.computeIfAbsent(player.getUUID(), u -> new ArrayList<>())
                    .add(new Pending(entry, start, contextDamage));
        }
    }

    private static void applyInstant(Player player, EffectEntry entry, float contextDamage, long now) {
        switch (entry.type()) {
            // Uses the damage captured at scheduling time, so a delayed lifesteal heals from the
            // original hit.
            case "lifesteal" -> player.heal((float) (contextDamage * entry.value() / 100.0));
            case "kill_heal", "breath_heal" -> player.heal((float) entry.value());
            // Granted potions here last at least 100 ticks, longer than the 40-tick floor of the
            // periodic grant in the tick handler.
            case "grant_potion" -> applyPotion(player, entry, Math.max(entry.durationSeconds() * 20, 100));
            case "immune_potion" -> {
                int durationTicks = Math.max(entry.durationSeconds() * 20, 100);
                WINDOWS.computeIfAbsent(player.getUUID(), u -> new ArrayList<>())
                        .add(new Window(entry, now, now + durationTicks));
            }
            default -> {
            }
        }
    }

    /**
     * Compares against the position stored by the last tick, so event handlers see movement since
     * that tick.
     */
    private static boolean isMoving(Player player) {
        Vec3 last = LAST_POS.get(player.getUUID());
        return last != null && player.distanceToSqr(last) > 0.0001;
    }

    /**
     * Continuous triggers depend on movement state, with unknown continuous triggers always
     * active; any other entry needs a window whose entry equals it and whose start and end both
     * include now.
     */
    private static boolean isEntryActive(Player player, EffectEntry entry, long now, boolean moving) {
        if (entry.isContinuousTrigger()) {
            return switch (entry.trigger()) {
                case "stand" -> STILL_TICKS.getOrDefault(player.getUUID(), 0) >= STAND_THRESHOLD;
                case "move" -> moving;
                default -> true;
            };
        }
        // Event-triggered entries are active only inside a scheduled window
        List<Window> windows = WINDOWS.get(player.getUUID());
        if (windows == null) {
            return false;
        }
        for (Window window : windows) {
            if (window.entry().equals(entry) && window.start() <= now && now <= window.end()) {
                return true;
            }
        }
        return false;
    }

    private static void applyPotion(Player player, EffectEntry entry, int durationTicks) {
        // A missing or unparseable potion id applies nothing.
        Identifier id = entry.potion() == null ? null : Identifier.tryParse(entry.potion());
        if (id == null) {
            return;
        }
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(id);
        // An id for which the lookup yields null is skipped.
        if (effect == null) {
            return;
        }
        player.addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
                durationTicks,
                entry.amplifier()));
    }

    private static boolean canBreathe(Player player) {
        // True with underwater breathing, the water breathing effect, or eyes out of water.
        return player.canBreatheUnderwater()
                || player.hasEffect(MobEffects.WATER_BREATHING)
                || !player.isEyeInFluid(FluidTags.WATER);
    }

    /**
     * Rebuilt on each call from the selected item, then every slot in the equipment mapping, then
     * curios; the same entry on two items appears twice.
     */
    private static List<EffectEntry> collect(Player player) {
        List<EffectEntry> all = new ArrayList<>();
        Inventory inventory = player.getInventory();
        appendFrom(all, inventory.getSelectedItem());
        for (Int2ObjectMap.Entry<EquipmentSlot> entry : Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet()) {
            appendFrom(all, inventory.getItem(entry.getIntKey()));
        }
        CurioBridge bridge = CurioBridgeHolder.get();
        if (bridge != null) {
            all.addAll(bridge.collectCurioEffectEntries(player));
        }
        return all;
    }

    private static void appendFrom(List<EffectEntry> all, ItemStack stack) {
        // Items without the effect list component contribute nothing.
        EffectList list = stack.getOrDefault(ModComponents.EFFECT_LIST.get(), EffectList.EMPTY);
        if (!list.isEmpty()) {
            all.addAll(list.entries());
        }
    }

    /**
     * Drops every per-player record so a returning or respawning player starts fresh.
     */
    private static void clear(UUID id) {
        STILL_TICKS.remove(id);
        LAST_POS.remove(id);
        WINDOWS.remove(id);
        PENDINGS.remove(id);
    }

    /**
     * start and end are inclusive game-time ticks.
     */
    private record Window(EffectEntry entry, long start, long end) {
    }

    /**
     * applyTick is the game tick at or after which the entry fires.
     */
    private record Pending(EffectEntry entry, long applyTick, float contextDamage) {
    }
}
