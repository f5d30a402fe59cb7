// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.resources.Identifier;

/** Curio behaviour of an equipped stack. */
public interface ICurio {

    /** The sound played when a curio is equipped. */
    record SoundInfo(Identifier soundEvent, float volume, float pitch) {
    }
}
