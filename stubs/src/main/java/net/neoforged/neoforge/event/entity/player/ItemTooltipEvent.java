// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

/** Posted after an item stack's tooltip is built; listeners may add lines. */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final TooltipFlag flags;
    private final Player player;
    private final List<Component> toolTip;
    private final Item.TooltipContext context;

    public ItemTooltipEvent(ItemStack itemStack, TooltipFlag flags, Player player, List<Component> toolTip, Item.TooltipContext context) {
        this.itemStack = itemStack;
        this.flags = flags;
        this.player = player;
        this.toolTip = toolTip;
        this.context = context;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public TooltipFlag getFlags() {
        return flags;
    }

    public Player getEntity() {
        return player;
    }

    /** The tooltip's lines, open to changes. */
    public List<Component> getToolTip() {
        return toolTip;
    }

    public Item.TooltipContext getContext() {
        return context;
    }
}
