package com.dalvavik.enhancenow.client;

import com.dalvavik.enhancenow.client.gui.EnhancerScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class ClientSetup {

    private ClientSetup() {}

    /**
     * Forwards every pack-finder event; pack type filtering happens in addSource.
     */
    public static void onAddPackFinders(AddPackFindersEvent event) {
        StoneModelPack.addSource(event);
    }

    /**
     * Opens the enhancer screen; EnhancerItem calls it on the client only.
     */
    public static void openEnhancerScreen() {
        Minecraft.getInstance().setScreen(new EnhancerScreen());
    }
}
