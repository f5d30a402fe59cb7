// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosDataComponents;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.common.DropRule;

/** Curio behaviour of an item; every method has a plain default. */
public interface ICurioItem {

    default boolean canEquip(SlotContext context, ItemStack stack) {
        return true;
    }

    default boolean canUnequip(SlotContext context, ItemStack stack) {
        return true;
    }

    default void curioTick(SlotContext context, ItemStack stack) {
    }

    default void onEquip(SlotContext context, ItemStack stack, ItemStack previousStack) {
    }

    default void onUnequip(SlotContext context, ItemStack stack, ItemStack newStack) {
    }

    default void onStateChange(SlotContext context, ItemStack previousStack, ItemStack newStack) {
    }

    default boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        return false;
    }

    default ICurio.SoundInfo getEquipSound(SlotContext context, ItemStack stack) {
        return new ICurio.SoundInfo(Identifier.withDefaultNamespace("item.armor.equip_generic"), 1.0F, 1.0F);
    }

    /** The stack's curio modifiers for that slot. */
    default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext context, Identifier slotId, ItemStack stack) {
        Multimap<Holder<Attribute>, AttributeModifier> out = LinkedHashMultimap.create();
        CuriosDataComponents.getCurioAttributeModifiersOrEmpty(stack).modifiers().stream()
                .filter(e -> e.slot().isEmpty() || e.slot().equals(context.identifier()))
                .forEach(e -> out.put(e.attribute(), e.modifier()));
        return out;
    }

    default CurioAttributeModifiers getDefaultCurioAttributeModifiers(ItemStack stack) {
        return CurioAttributeModifiers.EMPTY;
    }

    default boolean makesPiglinsNeutral(SlotContext context, ItemStack stack) {
        return false;
    }

    default boolean canWalkOnPowderedSnow(SlotContext context, ItemStack stack) {
        return false;
    }

    default boolean isEnderMask(SlotContext context, EnderMan enderMan, ItemStack stack) {
        return false;
    }

    default int getFortuneLevel(SlotContext context, LootContext lootContext, ItemStack stack) {
        return 0;
    }

    default int getLootingLevel(SlotContext context, LootContext lootContext, ItemStack stack) {
        return 0;
    }

    default DropRule getDropRule(SlotContext context, DamageSource source, boolean recentlyHit, ItemStack stack) {
        return DropRule.DEFAULT;
    }
}
