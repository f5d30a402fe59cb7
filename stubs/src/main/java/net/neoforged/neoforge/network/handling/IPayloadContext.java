// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the player on the receiving side, and its main thread. */
public interface IPayloadContext {

    Player player();

    /** Runs the task on the main thread. */
    void enqueueWork(Runnable task);
}
