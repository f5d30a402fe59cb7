/*
 * Connects enhancement stones to the Curios library. At registration, a stone whose definition
 * names an item implementing ICurioItem is registered with a ProxyCurio. That proxy looks the item
 * up by id on every call and forwards each Curios hook to it with a fresh default stack. The
 * referenced item's vanilla and Curios attribute modifiers are flattened into string-based
 * ModifierEntry values, turned back into typed modifiers for the stone and rendered as tooltip
 * lines. For a living entity, three methods walk the flat equipped-curios handler and gather stone
 * data components from its slots.
 */
package com.dalvavik.enhancenow.curios;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.EffectList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.init.ModItems;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;
import com.dalvavik.enhancenow.util.EffectTexts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.registries.DeferredItem;

import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosDataComponents;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.common.DropRule;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CurioBridgeImpl implements CurioBridge {

    /**
     * Walks every stone in ModItems.STONES and skips those without a curioRef. A ref that resolves
     * to a non-curio item registers nothing, and an unknown id resolves to air in the defaulted
     * item registry, so such a stone gets no Curios behavior.
     */
    @Override
    public void registerStoneCurios() {
        for (DeferredItem<EnhanceStoneItem> deferred : ModItems.STONES.values()) {
            EnhanceStoneItem stone = deferred.get();
            String ref = stone.getDefinition().curioRef();
            if (ref == null) {
                continue;
            }
            Item refItem = BuiltInRegistries.ITEM.getValue(Identifier.parse(ref));
            if (refItem instanceof ICurioItem) {
                CuriosApi.registerCurio(stone, new ProxyCurio(ref));
            }
        }
    }

    /**
     * Scans the whole item registry for ICurioItem implementations and pairs each registry key
     * string with the display name of its default stack.
     */
    @Override
    public List<CurioInfo> listCurioItems() {
        List<CurioInfo> list = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof ICurioItem) {
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                list.add(new CurioInfo(id.toString(), item.getName(item.getDefaultInstance()).getString()));
            }
        }
        // Sorting by the id string makes the order independent of registry iteration order; for
        // example "a:ring" sorts before "b:amulet".
        list.sort(Comparator.comparing(CurioInfo::id));
        return list;
    }

    /**
     * Returns the input string itself when it is not a valid identifier or names no item, so the
     * caller still gets text to show.
     */
    @Override
    public String curioName(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) {
            return itemId;
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null || item == Items.AIR ? itemId : item.getName(item.getDefaultInstance()).getString();
    }

    /**
     * Gives an empty list for a malformed or unknown id. Otherwise it reads modifiers only from
     * the item's default stack, so components added to individual stacks are not seen.
     */
    @Override
    public List<StoneDefinition.ModifierEntry> collectCurioModifiers(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) {
            return List.of();
        }
        Item refItem = BuiltInRegistries.ITEM.getValue(id);
        if (refItem == null || refItem == Items.AIR) {
            return List.of();
        }
        ItemStack refStack = refItem.getDefaultInstance();
        List<StoneDefinition.ModifierEntry> out = new ArrayList<>();

        // 原版属性
        ItemAttributeModifiers vanilla = refStack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // Each vanilla entry keeps its attribute key, amount and operation name. Its slot group
        // and modifier id are not carried over, and an entry whose attribute has no registry key
        // is dropped.
        for (ItemAttributeModifiers.Entry entry : vanilla.modifiers()) {
            Identifier attrId = BuiltInRegistries.ATTRIBUTE.getKey(entry.attribute().value());
            if (attrId != null) {
                out.add(new StoneDefinition.ModifierEntry(attrId.toString(), entry.modifier().amount(),
                        opName(entry.modifier().operation()), "any", "equip", 0, 0, List.of()));
            }
        }

        // Curios 属性
        CurioAttributeModifiers curio = CuriosDataComponents.getCurioAttributeModifiersOrEmpty(refStack);
        // The same curio modifier component is queried once per slot type, so a modifier that
        // applies in several slots is added once for each of them.
        for (ISlotType slot : CuriosApi.getSlots(true).values()) {
            curio.forEach(slot, (attribute, modifier) -> {
                Identifier attrId = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
                if (attrId != null) {
                    out.add(new StoneDefinition.ModifierEntry(attrId.toString(), modifier.amount(),
                            opName(modifier.operation()), "any", "equip", 0, 0, List.of()));
                }
            });
        }
        // distinct() keeps the first of any equal entries, so those per-slot copies collapse to
        // one, as do separate modifiers with identical values.
        return out.stream().distinct().toList();
    }

    /**
     * Rebuilds typed modifiers from collectCurioModifiers for the stone's curioRef. It skips
     * attribute strings that fail to parse or resolve, and every result is marked
     * EquipmentSlotGroup.ANY.
     */
    @Override
    public List<ItemAttributeModifiers.Entry> buildCurioEntries(StoneDefinition definition) {
        if (definition.curioRef() == null) {
            return List.of();
        }
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>();
        // counters lives for the whole loop and is keyed by the attribute path alone. The suffix
        // an entry receives therefore depends on list order, and attributes with the same path in
        // different namespaces share one counter.
        Map<String, Integer> counters = new HashMap<>();
        for (StoneDefinition.ModifierEntry entry : collectCurioModifiers(definition.curioRef())) {
            Identifier attrId = Identifier.tryParse(entry.attribute());
            if (attrId == null) {
                continue;
            }
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.getValue(attrId);
            if (attribute == null) {
                continue;
            }
            // 同一属性出现多条时，按出现顺序给稳定且唯一的 id 后缀
            Identifier modifierId = Identifier.fromNamespaceAndPath("enhance_now",
                    definition.id() + "_curio_" + EnhanceStoneItem.indexedPath(counters, attrId.getPath()));
            entries.add(new ItemAttributeModifiers.Entry(
                    BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute),
                    new AttributeModifier(modifierId, entry.amount(), EnhanceStoneItem.parseOperation(entry.operation())),
                    EquipmentSlotGroup.ANY));
        }
        return entries;
    }

    /**
     * Adds one formatted line per entry of buildCurioEntries, in the same order; nothing is added
     * when the definition has no curioRef.
     */
    @Override
    public void appendCurioTooltip(StoneDefinition definition, List<Component> lines) {
        for (ItemAttributeModifiers.Entry entry : buildCurioEntries(definition)) {
            lines.add(EffectTexts.formatModifier(entry.attribute(), entry.modifier()));
        }
    }

    /**
     * Returns EMPTY for an entity without a Curios inventory; otherwise it folds
     * AdvancedEffects.add over every slot of the flat equipped-curios handler.
     */
    @Override
    public AdvancedEffects totalCurioEffects(LivingEntity entity) {
        ICuriosItemHandler handler = CuriosApi.getCuriosInventoryOrNull(entity);
        if (handler == null) {
            return AdvancedEffects.EMPTY;
        }
        AdvancedEffects total = AdvancedEffects.EMPTY;
        IItemHandlerModifiable equipped = handler.getEquippedCurios();
        for (int i = 0; i < equipped.getSlots(); i++) {
            // Empty slots and stacks lacking the component contribute AdvancedEffects.EMPTY
            // through getOrDefault.
            total = total.add(equipped.getStackInSlot(i)
                    .getOrDefault(ModComponents.ADVANCED_EFFECTS.get(), AdvancedEffects.EMPTY));
        }
        return total;
    }

    /**
     * Concatenates the EFFECT_LIST entries of the equipped curios in slot order, and duplicates
     * across curios are kept.
     */
    @Override
    public List<EffectEntry> collectCurioEffectEntries(LivingEntity entity) {
        ICuriosItemHandler handler = CuriosApi.getCuriosInventoryOrNull(entity);
        if (handler == null) {
            // This early result is an immutable List.of(), unlike the ArrayList returned
            // otherwise.
            return List.of();
        }
        List<EffectEntry> all = new ArrayList<>();
        IItemHandlerModifiable equipped = handler.getEquippedCurios();
        for (int i = 0; i < equipped.getSlots(); i++) {
            EffectList list = equipped.getStackInSlot(i)
                    .getOrDefault(ModComponents.EFFECT_LIST.get(), EffectList.EMPTY);
            if (!list.isEmpty()) {
                all.addAll(list.entries());
            }
        }
        return all;
    }

    /**
     * Uses the same slot walk and empty-inventory result as collectCurioEffectEntries, but gathers
     * DYNAMIC_MODIFIERS entries.
     */
    @Override
    public List<StoneDefinition.ModifierEntry> collectCurioDynamicModifiers(LivingEntity entity) {
        ICuriosItemHandler handler = CuriosApi.getCuriosInventoryOrNull(entity);
        if (handler == null) {
            return List.of();
        }
        List<StoneDefinition.ModifierEntry> all = new ArrayList<>();
        IItemHandlerModifiable equipped = handler.getEquippedCurios();
        for (int i = 0; i < equipped.getSlots(); i++) {
            DynamicModifierList list = equipped.getStackInSlot(i)
                    .getOrDefault(ModComponents.DYNAMIC_MODIFIERS.get(), DynamicModifierList.EMPTY);
            if (!list.isEmpty()) {
                all.addAll(list.entries());
            }
        }
        return all;
    }

    /**
     * Gives the short operation name stored in ModifierEntry: ADD_MULTIPLIED_BASE becomes
     * "mul_base", ADD_MULTIPLIED_TOTAL becomes "mul_total", and ADD_VALUE falls to the default
     * "add".
     */
    private static String opName(AttributeModifier.Operation operation) {
        return switch (operation) {
            case ADD_MULTIPLIED_BASE -> "mul_base";
            case ADD_MULTIPLIED_TOTAL -> "mul_total";
            default -> "add";
        };
    }

    /**
     * 把强化石代理为指定的真实饰品：Curios 行为全部转交给参照物品的默认实例。
     */
    private static final class ProxyCurio implements ICurioItem {

        /**
         * Only the id string is stored, and the item is looked up again on every hook call.
         */
        private final String refId;

        private ProxyCurio(String refId) {
            this.refId = refId;
        }

        /**
         * Returns null only for a malformed id, because an unknown id resolves to the registry's
         * default item.
         */
        private Item refItem() {
            Identifier id = Identifier.tryParse(refId);
            return id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        }

        /**
         * Each call builds a new default stack of the referenced item. The stone stack Curios
         * passes in never reaches the delegate, and anything the delegate writes to its stack is
         * not kept.
         */
        private ItemStack refStack() {
            Item item = refItem();
            return item == null ? ItemStack.EMPTY : item.getDefaultInstance();
        }

        /**
         * Null whenever the reference does not resolve to an ICurioItem; each hook below checks
         * for this and falls back.
         */
        private ICurioItem delegate() {
            return refItem() instanceof ICurioItem curioItem ? curioItem : null;
        }

        @Override
        public boolean canEquip(SlotContext context, ItemStack stack) {
            // Without a delegate the stone cannot be equipped.
            ICurioItem delegate = delegate();
            return delegate != null && delegate.canEquip(context, refStack());
        }

        @Override
        public boolean canUnequip(SlotContext context, ItemStack stack) {
            // Unequipping is allowed when there is no delegate, so a stone whose reference stops
            // resolving can still leave its slot.
            ICurioItem delegate = delegate();
            return delegate == null || delegate.canUnequip(context, refStack());
        }

        @Override
        public void curioTick(SlotContext context, ItemStack stack) {
            ICurioItem delegate = delegate();
            if (delegate != null) {
                delegate.curioTick(context, refStack());
            }
        }

        @Override
        public void onEquip(SlotContext context, ItemStack stack, ItemStack previousStack) {
            ICurioItem delegate = delegate();
            if (delegate != null) {
                delegate.onEquip(context, refStack(), previousStack);
            }
        }

        @Override
        public void onUnequip(SlotContext context, ItemStack stack, ItemStack newStack) {
            ICurioItem delegate = delegate();
            if (delegate != null) {
                delegate.onUnequip(context, refStack(), newStack);
            }
        }

        @Override
        public void onStateChange(SlotContext context, ItemStack previousStack, ItemStack newStack) {
            // The delegate receives the fresh reference stack in the previousStack position, while
            // newStack is forwarded unchanged.
            ICurioItem delegate = delegate();
            if (delegate != null) {
                delegate.onStateChange(context, refStack(), newStack);
            }
        }

        @Override
        public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null && delegate.canEquipFromUse(context, refStack());
        }

        @Override
        public ICurio.SoundInfo getEquipSound(SlotContext context, ItemStack stack) {
            ICurioItem delegate = delegate();
            // With no delegate, the interface default runs on the real stone stack instead of a
            // reference stack.
            return delegate != null ? delegate.getEquipSound(context, refStack()) : ICurioItem.super.getEquipSound(context, stack);
        }

        @Override
        public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext context, Identifier slotId, ItemStack stack) {
            ICurioItem delegate = delegate();
            // No delegate means no attribute modifiers for this slot.
            return delegate != null ? delegate.getAttributeModifiers(context, slotId, refStack()) : ImmutableMultimap.of();
        }

        @Override
        public CurioAttributeModifiers getDefaultCurioAttributeModifiers(ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null ? delegate.getDefaultCurioAttributeModifiers(refStack()) : CurioAttributeModifiers.EMPTY;
        }

        @Override
        public boolean makesPiglinsNeutral(SlotContext context, ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null && delegate.makesPiglinsNeutral(context, refStack());
        }

        @Override
        public boolean canWalkOnPowderedSnow(SlotContext context, ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null && delegate.canWalkOnPowderedSnow(context, refStack());
        }

        @Override
        public boolean isEnderMask(SlotContext context, EnderMan enderMan, ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null && delegate.isEnderMask(context, enderMan, refStack());
        }

        @Override
        public int getFortuneLevel(SlotContext context, LootContext lootContext, ItemStack stack) {
            ICurioItem delegate = delegate();
            // Fortune and looting both fall back to level 0.
            return delegate != null ? delegate.getFortuneLevel(context, lootContext, refStack()) : 0;
        }

        @Override
        public int getLootingLevel(SlotContext context, LootContext lootContext, ItemStack stack) {
            ICurioItem delegate = delegate();
            return delegate != null ? delegate.getLootingLevel(context, lootContext, refStack()) : 0;
        }

        @Override
        public DropRule getDropRule(SlotContext context, DamageSource source, boolean recentlyHit, ItemStack stack) {
            ICurioItem delegate = delegate();
            // Like the equip sound, the drop rule falls back to the interface default applied to
            // the stone stack.
            return delegate != null ? delegate.getDropRule(context, source, recentlyHit, refStack()) : ICurioItem.super.getDropRule(context, source, recentlyHit, stack);
        }
    }
}
