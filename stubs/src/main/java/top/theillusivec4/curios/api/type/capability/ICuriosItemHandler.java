// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api.type.capability;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** An entity's curio inventory. */
public interface ICuriosItemHandler {

    /** Every equipped curio slot, one slot per slot type. */
    IItemHandlerModifiable getEquippedCurios();
}
