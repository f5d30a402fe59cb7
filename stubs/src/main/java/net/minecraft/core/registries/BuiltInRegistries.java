// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * The game's registries, with the few vanilla entries the stand-in plays with. The dimension
 * registry holds every level made, by its dimension.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<Item> ITEM = create(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    /**
     * The game has no built-in dimension registry, since its levels are held by the server, so
     * this registry exists only in the stub.
     */
    public static final Registry<Level> DIMENSION = create(Registries.DIMENSION, null);

    static {
        DataComponentType<ItemAttributeModifiers> attributeModifiers = DATA_COMPONENT_TYPE.register(
                Identifier.withDefaultNamespace("attribute_modifiers"), DataComponentType.<ItemAttributeModifiers>builder().build());
        // The game's attack damage attribute defaults to 2.0, not 1.0.
        Attribute attackDamage = attribute("attack_damage", 1.0);
        attribute("armor", 0.0);
        attribute("max_health", 20.0);
        attribute("movement_speed", 0.1);
        for (String effect : List.of("speed", "poison", "regeneration", "water_breathing")) {
            MOB_EFFECT.register(Identifier.withDefaultNamespace(effect), new MobEffect("effect.minecraft." + effect));
        }
        item("air", new Item.Properties());
        // The game's diamond sword also carries an attack speed modifier, which this stub leaves
        // out.
        item("diamond_sword", new Item.Properties().stacksTo(1).component(attributeModifiers,
                ItemAttributeModifiers.builder().add(ATTRIBUTE.wrapAsHolder(attackDamage),
                        new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), 6.0,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND).build()));
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, Identifier defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId);
        ALL.put(key, registry);
        return registry;
    }

    /** The registry under that key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.get(key);
    }

    private static Attribute attribute(String name, double defaultValue) {
        return ATTRIBUTE.register(Identifier.withDefaultNamespace(name), new Attribute("attribute.name." + name, defaultValue));
    }

    private static void item(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        ITEM.register(id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
