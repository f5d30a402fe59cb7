// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.network.chat;

/** Text shown to a player: a literal or a translation key with arguments, then its siblings. */
public interface Component {

    /** The text as the player reads it, translations resolved. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
