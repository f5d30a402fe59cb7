// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api.type;

/** A kind of curio slot, such as ring. */
public interface ISlotType {

    String getIdentifier();

    int getSize();
}
