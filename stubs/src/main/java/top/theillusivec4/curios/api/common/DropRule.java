// Stand-in for the Curios API: written from the mod's callers, not Curios' source.
package top.theillusivec4.curios.api.common;

/** What happens to a curio when its wearer dies. */
public enum DropRule {
    DEFAULT,
    ALWAYS_DROP,
    ALWAYS_KEEP,
    DESTROY
}
