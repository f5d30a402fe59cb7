/*
 * Checks the client resource pack that the client setup writes under
 * config/enhance_now/generated_resources when packs are looked up. The pack holds a pack.mcmeta
 * for the running pack format and one item model file per loaded stone, and files of stones no
 * longer loaded are deleted. Data pack lookups and a loader with no stones yield no pack.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.client.ClientSetup;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoneModelPackTest {

    /**
     * The generated pack's folder inside the temporary game dir, set once boot has run.
     */
    static Path pack;

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
        pack = TestGame.gameDir.resolve("config/enhance_now/generated_resources");
    }

    /**
     * Posts a pack finder event of the given type to the client handler and collects every pack
     * its sources load.
     */
    static List<Pack> find(PackType type) {
        AddPackFindersEvent event = new AddPackFindersEvent(type);
        ClientSetup.onAddPackFinders(event);
        List<Pack> packs = new ArrayList<>();
        event.getSources().forEach(source -> source.loadPacks(packs::add));
        return packs;
    }

    @Test
    void packHoldsTheRunningFormatAndOneItemModelPerStone() throws Exception {
        Path items = pack.resolve("assets/enhance_now/items");
        // A model file with no matching stone, which the next build must delete.
        Files.writeString(items.resolve("gone.json"), "{}");
        List<Pack> packs = find(PackType.CLIENT_RESOURCES);
        assertEquals(1, packs.size());
        // The format read back from the built pack equals the one pack.mcmeta pins as both min and
        // max.
        assertEquals(69, packs.get(0).getMetadata().formats().maxInclusive().major());
        assertEquals("{\"pack\":{\"min_format\":[69,0],\"max_format\":[69,0],\"description\":\"enhance_now dynamic stone models\"}}",
                Files.readString(pack.resolve("pack.mcmeta")));
        assertFalse(Files.exists(items.resolve("gone.json")), "stale item files are removed");
        for (String id : List.of("ruby", "jade")) {
            // Every stone points at the same shared model; the files differ only by name.
            assertEquals("{\"model\":{\"type\":\"minecraft:model\",\"model\":\"enhance_now:item/enhance_stone\"}}",
                    Files.readString(items.resolve(id + ".json")));
        }
    }

    @Test
    void nothingForDataPacksOrWithoutStones() throws Exception {
        assertTrue(find(PackType.SERVER_DATA).isEmpty());
        Path config = TestGame.gameDir.resolve("config");
        try {
            // Loading from an empty temporary folder leaves the loader with no stones.
            StoneDefinitionLoader.loadAll(Files.createTempDirectory("empty"));
            assertTrue(find(PackType.CLIENT_RESOURCES).isEmpty());
        } finally {
            // Reloads the boot config even on failure, so later tests still see ruby and jade.
            StoneDefinitionLoader.loadAll(config);
        }
    }
}
