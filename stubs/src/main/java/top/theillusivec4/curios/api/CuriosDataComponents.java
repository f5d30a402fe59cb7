// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class CuriosDataComponents {
    /**
     * Built with no codecs in this stub, unlike Curios, whose component is saved and synced.
     */
    public static final DataComponentType<CurioAttributeModifiers> CURIO_ATTRIBUTE_MODIFIERS = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            Identifier.fromNamespaceAndPath("curios", "attribute_modifiers"), DataComponentType.<CurioAttributeModifiers>builder().build());

    private CuriosDataComponents() {
    }

    public static CurioAttributeModifiers getCurioAttributeModifiersOrEmpty(ItemStack stack) {
        return stack.getOrDefault(CURIO_ATTRIBUTE_MODIFIERS, CurioAttributeModifiers.EMPTY);
    }
}
