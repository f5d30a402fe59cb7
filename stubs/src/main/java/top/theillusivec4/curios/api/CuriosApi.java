// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curio registrations by item, the slot types (ring and necklace, one slot each), and a curio
 * inventory for each player.
 */
public final class CuriosApi {
    private static final Map<Item, ICurioItem> CURIOS = new HashMap<>();
    private static final Map<String, ISlotType> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        for (String id : new String[] {"ring", "necklace"}) {
            SLOTS.put(id, new SlotType(id, 1));
        }
    }

    private CuriosApi() {
    }

    /** Makes the item a curio that behaves as the given curio item. */
    public static void registerCurio(Item item, ICurioItem curio) {
        CURIOS.put(item, curio);
    }

    /** The curio behaviour of an item: its registration, or the item itself when it is a curio item. */
    public static Optional<ICurioItem> getCurio(Item item) {
        ICurioItem curio = CURIOS.get(item);
        return Optional.ofNullable(curio != null ? curio : item instanceof ICurioItem self ? self : null);
    }

    public static Map<String, ISlotType> getSlots(boolean isClient) {
        return SLOTS;
    }

    /** A player's curio inventory, made on first use; null for other entities. */
    public static ICuriosItemHandler getCuriosInventoryOrNull(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return null;
        }
        return INVENTORIES.computeIfAbsent(entity, e -> {
            ItemStack[] stacks = new ItemStack[SLOTS.values().stream().mapToInt(ISlotType::getSize).sum()];
            Arrays.fill(stacks, ItemStack.EMPTY);
            IItemHandlerModifiable equipped = new IItemHandlerModifiable() {
                @Override
                public int getSlots() {
                    return stacks.length;
                }

                @Override
                public ItemStack getStackInSlot(int slot) {
                    return stacks[slot];
                }

                @Override
                public void setStackInSlot(int slot, ItemStack stack) {
                    stacks[slot] = stack;
                }
            };
            return () -> equipped;
        });
    }

    private record SlotType(String getIdentifier, int getSize) implements ISlotType {
    }
}
