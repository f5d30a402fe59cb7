package com.dalvavik.enhancenow.client;

import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class ClientSetup {

    private ClientSetup() {}

    /**
     * Forwards every pack-finder event; pack type filtering happens in addSource.
     */
    public static void onAddPackFinders(AddPackFindersEvent event) {
        StoneModelPack.addSource(event);
    }
}
