/*
 * Keeps an in-memory map of stone definitions keyed by id. The map is filled from JSON files in a
 * stones folder under the config directory, and save and delete keep it in step with those files.
 * loadAll must run first, because it sets the folder that save and delete write into. Loading,
 * saving and deleting are synchronized on the class, while all returns a read-only view of the
 * same map.
 */
package com.dalvavik.enhancenow.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StoneDefinitionLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("enhance_now");
    /**
     * Pretty printing keeps saved files readable. Turning off HTML escaping leaves characters such
     * as < and = literal in the output.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Keeps insertion order; a later definition with an id already present replaces the earlier
     * one in its original position.
     */
    private static final Map<String, StoneDefinition> DEFINITIONS = new LinkedHashMap<>();
    private static Path stonesDir;

    private StoneDefinitionLoader() {
    }

    /**
     * 从 {@code configDir/enhance_now/stones} 读取所有 JSON 强化石定义。
     */
    public static synchronized void loadAll(Path configDir) {
        // Clearing first makes definitions whose files were removed disappear on reload. If the
        // folder cannot be created, the map stays empty.
        DEFINITIONS.clear();
        stonesDir = configDir.resolve("enhance_now").resolve("stones");

        try {
            Files.createDirectories(stonesDir);
        } catch (IOException e) {
            LOGGER.error("无法创建强化石定义目录 {}", stonesDir, e);
            return;
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(stonesDir, "*.json")) {
            for (Path file : stream) {
                // Each file is parsed on its own, so a bad file is logged and skipped without
                // stopping the rest. A definition with a null or blank id is dropped without a log
                // entry.
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    StoneDefinition definition = GSON.fromJson(reader, StoneDefinition.class);
                    if (definition != null && definition.id() != null && !definition.id().isBlank()) {
                        DEFINITIONS.put(definition.id(), definition);
                    }
                } catch (Exception e) {
                    LOGGER.error("读取强化石定义失败：{}", file, e);
                }
            }
        } catch (IOException e) {
            LOGGER.error("遍历强化石定义目录失败：{}", stonesDir, e);
        }

        LOGGER.info("已加载 {} 个强化石定义", DEFINITIONS.size());
    }

    public static Map<String, StoneDefinition> all() {
        // The view is live, so later loads, saves and deletes show through it, and callers cannot
        // change the map through it.
        return Collections.unmodifiableMap(DEFINITIONS);
    }

    public static synchronized void save(StoneDefinition definition) {
        // The map is updated before the write, so it keeps the new definition even when writing
        // the file fails. The file name comes from the id: an id of ruby is written to ruby.json.
        DEFINITIONS.put(definition.id(), definition);
        try {
            Files.createDirectories(stonesDir);
            Files.writeString(stonesDir.resolve(definition.id() + ".json"), GSON.toJson(definition), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("保存强化石定义失败：{}", definition.id(), e);
        }
    }

    public static synchronized void delete(String id) {
        // Removing an id that is absent leaves the map unchanged, and deleteIfExists does not fail
        // when there is no file.
        DEFINITIONS.remove(id);
        try {
            Files.deleteIfExists(stonesDir.resolve(id + ".json"));
        } catch (IOException e) {
            LOGGER.error("删除强化石定义失败：{}", id, e);
        }
    }
}
