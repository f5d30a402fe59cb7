// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.ISlotType;

/** The attribute modifiers an item gives as a curio, each for a slot type, or for all with "". */
public record CurioAttributeModifiers(List<Entry> modifiers) {
    public static final CurioAttributeModifiers EMPTY = new CurioAttributeModifiers(List.of());

    public CurioAttributeModifiers {
        modifiers = List.copyOf(modifiers);
    }

    /** Hands on each modifier that applies in the slot type. */
    public void forEach(ISlotType slot, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        for (Entry entry : modifiers) {
            if (entry.slot().isEmpty() || entry.slot().equals(slot.getIdentifier())) {
                consumer.accept(entry.attribute(), entry.modifier());
            }
        }
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, String slot) {
    }
}
