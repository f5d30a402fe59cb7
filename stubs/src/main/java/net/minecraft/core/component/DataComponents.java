// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** The vanilla data component types the mod reads. */
public final class DataComponents {
    @SuppressWarnings("unchecked")
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = (DataComponentType<ItemAttributeModifiers>)
            BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.withDefaultNamespace("attribute_modifiers"));

    private DataComponents() {
    }
}
