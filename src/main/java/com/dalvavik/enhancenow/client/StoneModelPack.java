/*
 * Builds a client resource pack on disk with one item-model definition per loaded stone, each
 * pointing at the shared enhance_stone model, and offers it as a built-in pack. addSource runs
 * during pack discovery: it skips non-client events and the no-stone case, rewrites every file
 * through writeFiles, and only then creates the Pack, whose suppliers read the same directory.
 * packDir is resolved lazily and shared by both steps.
 */
package com.dalvavik.enhancenow.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.dalvavik.enhancenow.EnhanceNowMod;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为每颗强化石生成指向 enhance_stone 模型的物品定义，
 * 启动时写入动态资源包（位于 config/enhance_now/generated_resources/）。
 */
public final class StoneModelPack {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnhanceNowMod.MODID);
    private static final String PACK_ID = "enhance_now_stone_models";

    private static Path packDir;

    private StoneModelPack() {}

    private static Path packDir() {
        if (packDir == null) {
            packDir = FMLPaths.CONFIGDIR.get()
                    .resolve(EnhanceNowMod.MODID)
                    .resolve("generated_resources");
        }
        return packDir;
    }

    public static void addSource(AddPackFindersEvent event) {
        // With zero definitions nothing is written and no pack is offered, so any files still on
        // disk from an earlier launch stay there unused.
        if (event.getPackType() != PackType.CLIENT_RESOURCES
                || StoneDefinitionLoader.all().isEmpty()) {
            return;
        }
        try {
            writeFiles();
        } catch (IOException e) {
            // A write failure is logged and the pack is skipped instead of throwing, so the game
            // keeps loading without stone models.
            LOGGER.error("生成强化石模型资源包失败", e);
            return;
        }
        PackLocationInfo info = new PackLocationInfo(
                PACK_ID, Component.translatable("enhance_now.pack.name"),
                PackSource.BUILT_IN, Optional.empty());
        // Both open methods return a new PathPackResources over the same directory, so the primary
        // and full views are identical.
        Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                return new PathPackResources(location, packDir());
            }

            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                return new PathPackResources(location, packDir());
            }
        };
        // readMetaAndCreate reads pack.mcmeta through the supplier, which is why writeFiles has to
        // finish first; it can return null, in which case no repository source is added.
        Pack pack = Pack.readMetaAndCreate(
                info, supplier, PackType.CLIENT_RESOURCES,
                new PackSelectionConfig(true, Pack.Position.TOP, false));
        if (pack != null) {
            event.addRepositorySource(consumer -> consumer.accept(pack));
        }
    }

    private static void writeFiles() throws IOException {
        Path dir = packDir();
        Path itemsDir = dir.resolve("assets").resolve(EnhanceNowMod.MODID).resolve("items");
        // Deleting the old json files first drops entries for stones that no longer have a
        // definition; only direct children of the items directory are removed.
        if (Files.exists(itemsDir)) {
            try (Stream<Path> s = Files.list(itemsDir)) {
                for (Path p : s.toList()) {
                    Files.deleteIfExists(p);
                }
            }
        }
        Files.createDirectories(itemsDir);

        // The format range comes from the running game version and is encoded with the vanilla
        // pack codec, so pack.mcmeta matches this client; the description is then added to that
        // encoded object.
        PackFormat format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        JsonElement packFormat = PackFormat.packCodec(PackType.CLIENT_RESOURCES).codec()
                .encodeStart(JsonOps.INSTANCE, format.minorRange())
                .getOrThrow();
        JsonObject packMeta = packFormat.getAsJsonObject();
        packMeta.addProperty("description", "enhance_now dynamic stone models");
        JsonObject root = new JsonObject();
        root.add("pack", packMeta);
        Files.writeString(dir.resolve("pack.mcmeta"), root.toString(), StandardCharsets.UTF_8);

        // One file per definition, named by its id: an id of fire gives items/fire.json containing
        // {"model":{"type":"minecraft:model","model":"enhance_now:item/enhance_stone"}}.
        for (StoneDefinition def : StoneDefinitionLoader.all().values()) {
            JsonObject model = new JsonObject();
            model.addProperty("type", "minecraft:model");
            model.addProperty("model", EnhanceNowMod.MODID + ":item/enhance_stone");
            JsonObject file = new JsonObject();
            file.add("model", model);
            Files.writeString(itemsDir.resolve(def.id() + ".json"), file.toString(), StandardCharsets.UTF_8);
        }
    }
}
