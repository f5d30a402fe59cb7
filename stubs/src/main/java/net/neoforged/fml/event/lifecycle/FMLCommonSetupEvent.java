// Stand-in for NeoForge and its mod loader: written from the mod's callers, not their source.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

/** Common setup on the mod bus; work queued here runs right after the event. */
public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Runs the queued work, in order; the loader calls it. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
    }
}
