// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.server.packs;

/** Resource packs (client assets) or data packs (server data). */
public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
