/*
 * Mod entry point that loads every stone definition from the config directory, then attaches the
 * data component, item and creative tab registers to the mod bus. It also hooks payload
 * registration, common setup and, on the client only, the pack finder that adds generated stone
 * models. Curios integration is installed during common setup, and only when that mod is loaded.
 */
package com.dalvavik.enhancenow;

import com.dalvavik.enhancenow.client.ClientSetup;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.curios.CurioBridgeImpl;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.init.ModCreativeTabs;
import com.dalvavik.enhancenow.init.ModItems;
import com.dalvavik.enhancenow.network.DeleteStonePayload;
import com.dalvavik.enhancenow.network.RegisterStonePayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(EnhanceNowMod.MODID)
public class EnhanceNowMod {
    public static final String MODID = "enhance_now";

    public EnhanceNowMod(IEventBus modBus) {
        // 在注册物品之前加载全部强化石定义
        StoneDefinitionLoader.loadAll(FMLPaths.CONFIGDIR.get());
        ModComponents.COMPONENTS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.CREATIVE_TABS.register(modBus);
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::commonSetup);
        // The distribution check keeps the listener from client-only ClientSetup from being
        // registered on a dedicated server.
        if (FMLEnvironment.getDist().isClient()) {
            modBus.addListener(ClientSetup::onAddPackFinders);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both payloads flow client to server only; the string given to registrar is the network
        // version these payloads are registered under.
        PayloadRegistrar r = event.registrar("3");
        r.playToServer(RegisterStonePayload.TYPE, RegisterStonePayload.STREAM_CODEC,
                (payload, ctx) -> RegisterStonePayload.handle(payload, ctx));
        r.playToServer(DeleteStonePayload.TYPE, DeleteStonePayload.STREAM_CODEC,
                (payload, ctx) -> DeleteStonePayload.handle(payload, ctx));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded("curios")) {
            // enqueueWork defers the install to the main thread after parallel setup, and set must
            // run before get so the bridge exists when registerStoneCurios is called.
            event.enqueueWork(() -> {
                CurioBridgeHolder.set(new CurioBridgeImpl());
                CurioBridgeHolder.get().registerStoneCurios();
            });
        }
    }
}
