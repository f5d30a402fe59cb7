/*
 * Adds enhancement lines to item tooltips for every item except enhance stones. When an item
 * carries dynamic modifiers or an effect list, a blue "enhanced" header comes first, then one line
 * per modifier followed by its condition details, then the effect entries. Legacy advanced effects
 * are appended afterwards and bring their own header only when none was added.
 */
package com.dalvavik.enhancenow.event;

import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;
import com.dalvavik.enhancenow.util.EffectTexts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "enhance_now")
public final class TooltipHandler {

    private TooltipHandler() {
    }

    @SubscribeEvent
    static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Enhance stones are skipped here.
        if (stack.getItem() instanceof EnhanceStoneItem) {
            return;
        }
        // Tracks whether the header is already present so it appears at most once.
        boolean any = false;
        DynamicModifierList dynamic = stack.getOrDefault(ModComponents.DYNAMIC_MODIFIERS.get(),
                DynamicModifierList.EMPTY);
        EffectList effectList = stack.getOrDefault(ModComponents.EFFECT_LIST.get(), EffectList.EMPTY);
        if (!dynamic.isEmpty() || !effectList.isEmpty()) {
            event.getToolTip().add(Component.translatable("enhance_now.tooltip.enhanced")
                    .withStyle(ChatFormatting.BLUE));
            for (StoneDefinition.ModifierEntry entry : dynamic.entries()) {
                event.getToolTip().add(EffectTexts.dynamicModifierLine(entry));
                EffectTexts.appendConditionDetails(event.getToolTip(), entry.conditions());
            }
            EffectTexts.appendEntries(event.getToolTip(), effectList.entries());
            any = true;
        }
        // Legacy data is rendered after the newer components, so its lines always come last.
        AdvancedEffects legacy = stack.getOrDefault(ModComponents.ADVANCED_EFFECTS.get(), AdvancedEffects.EMPTY);
        if (!legacy.isEmpty()) {
            if (!any) {
                event.getToolTip().add(Component.translatable("enhance_now.tooltip.enhanced")
                        .withStyle(ChatFormatting.BLUE));
            }
            EffectTexts.appendAdvanced(event.getToolTip(), legacy);
        }
    }
}
