/*
 * Adds one creative-mode tab that lists the enhancer item followed by every stone item registered
 * in ModItems. Its contents are read from ModItems when the tab is displayed, not when it is
 * declared.
 */
package com.dalvavik.enhancenow.init;

import com.dalvavik.enhancenow.item.EnhanceStoneItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    /**
     * Collects this mod's creative tabs under the "enhance_now" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "enhance_now");

    /**
     * The translation key supplies the title, and the enhancer item supplies the icon.
     */
    public static final Supplier<CreativeModeTab> MAIN = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("creativetab.enhance_now.main"))
                    .icon(() -> new ItemStack(ModItems.ENHANCER.get()))
                    .displayItems((params, output) -> {
                        // The enhancer always comes first.
                        output.accept(ModItems.ENHANCER.get());
                        // STONES is a LinkedHashMap, so stones appear in the order the loader
                        // returned them when items were registered.
                        for (DeferredItem<EnhanceStoneItem> stone : ModItems.STONES.values()) {
                            output.accept(stone.get());
                        }
                    })
                    .build());

    private ModCreativeTabs() {}
}
