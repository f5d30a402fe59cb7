/*
 * Sums the legacy ADVANCED_EFFECTS component over the selected item, every equipment-mapped
 * inventory slot and, when a Curios bridge is registered, the curio slots, then uses that total in
 * three server-side listeners. Damage dealt by a player heals a percentage of the damage. Every 20
 * ticks, a player who can breathe gets a flat heal. A kill grants short regeneration. Each
 * listener rebuilds the total through totalEffects on every call, so nothing is cached between
 * events.
 */
package com.dalvavik.enhancenow.event;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.init.ModComponents;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 处理旧 ADVANCED_EFFECTS 组件上的高级被动：吸血（造成伤害时回复）、呼吸回血（能呼吸时周期性回血）、
 * 击杀回血（击杀触发再生）。
 */
@EventBusSubscriber(modid = "enhance_now")
public final class AdvancedEffectHandler {

    private AdvancedEffectHandler() {
    }

    /**
     * 吸血：造成伤害时按比例回复生命。
     */
    @SubscribeEvent
    static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // The heal goes to the player who caused the damage, not to the target, and client-side
        // calls return early so healing happens once on the server.
        if (!(event.getSource().getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        AdvancedEffects effects = totalEffects(player);
        if (effects.lifesteal() <= 0) {
            return;
        }
        // Lifesteal is a percentage of the event's damage amount: 8 damage with lifesteal 25 gives
        // 8 * 25 / 100 = 2.0 health.
        float heal = (float) (event.getAmount() * effects.lifesteal() / 100.0);
        player.heal(heal);
    }

    /**
     * 呼吸回血：每 20 tick 检查一次，玩家能呼吸时回复少量生命。
     */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Keyed on the player's own tickCount, so each player is checked once every 20 of their
        // ticks, not on a shared clock.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) {
            return;
        }
        AdvancedEffects effects = totalEffects(player);
        if (effects.breathHeal() <= 0 || !canBreathe(player)) {
            return;
        }
        // Unlike lifesteal, breathHeal is a flat amount per check: a value of 1.5 restores 1.5
        // health every 20 ticks.
        player.heal((float) effects.breathHeal());
    }

    /**
     * 击杀回血：击杀生物时施加短时间再生。
     */
    @SubscribeEvent
    static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        AdvancedEffects effects = totalEffects(player);
        if (effects.killHeal() <= 0) {
            return;
        }
        // The kill-heal level maps to amplifier level minus one, floored at 0. Level 1 gives
        // amplifier 0 (Regeneration I) and level 3 gives amplifier 2. The effect lasts 100 ticks.
        int amplifier = (int) Math.max(0, effects.killHeal() - 1);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, amplifier));
    }

    /**
     * 玩家能否呼吸：可水下呼吸、拥有水下呼吸效果，或眼睛不在水中。
     */
    private static boolean canBreathe(Player player) {
        if (player.canBreatheUnderwater() || player.hasEffect(MobEffects.WATER_BREATHING)) {
            return true;
        }
        // Only water blocks breathing here, so eyes in any other fluid still count as breathing.
        return !player.isEyeInFluid(FluidTags.WATER);
    }

    /**
     * 聚合主手、装备栏以及 Curios 饰品栏上所有物品的旧词条，合并后的 AdvancedEffects。
     */
    private static AdvancedEffects totalEffects(Player player) {
        // Starts from EMPTY and folds each source in with add, so a player with no tagged items or
        // curios ends with EMPTY.
        AdvancedEffects total = AdvancedEffects.EMPTY;
        var inventory = player.getInventory();

        total = total.add(from(inventory.getSelectedItem()));
        // Each index in EQUIPMENT_SLOT_MAPPING is read once. The selected hotbar item is added
        // separately above.
        for (Int2ObjectMap.Entry<EquipmentSlot> entry : Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet()) {
            total = total.add(from(inventory.getItem(entry.getIntKey())));
        }

        // The holder may return null, and then curio effects are left out of the total.
        CurioBridge bridge = CurioBridgeHolder.get();
        if (bridge != null) {
            total = total.add(bridge.totalCurioEffects(player));
        }

        return total;
    }

    /**
     * 读取单个物品的旧词条数据，缺失时返回 {@link AdvancedEffects#EMPTY}。
     */
    private static AdvancedEffects from(ItemStack stack) {
        return stack.getOrDefault(ModComponents.ADVANCED_EFFECTS.get(), AdvancedEffects.EMPTY);
    }
}
