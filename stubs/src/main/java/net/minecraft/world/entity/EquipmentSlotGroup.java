// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.world.entity;

/** The slots an item's attribute modifier applies in. */
public enum EquipmentSlotGroup {
    ANY,
    MAINHAND,
    OFFHAND,
    HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    ARMOR,
    BODY
}
