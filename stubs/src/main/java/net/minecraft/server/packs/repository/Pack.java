// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.util.InclusiveRange;

/** A pack the game can enable: where it is and what its pack.mcmeta says. */
public final class Pack {
    private final PackLocationInfo location;
    private final Metadata metadata;

    private Pack(PackLocationInfo location, Metadata metadata) {
        this.location = location;
        this.metadata = metadata;
    }

    /**
     * Reads the pack section of pack.mcmeta from the primary resources; null when the file or the
     * section is missing, or it has no valid format.
     */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        try (PackResources primary = resources.openPrimary(location); InputStream in = primary.getRootResource("pack.mcmeta")) {
            if (in == null) {
                return null;
            }
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            JsonObject pack = root.isJsonObject() ? root.getAsJsonObject().getAsJsonObject("pack") : null;
            if (pack == null) {
                return null;
            }
            var formats = PackFormat.packCodec(type).codec().parse(JsonOps.INSTANCE, pack).result();
            if (formats.isEmpty()) {
                return null;
            }
            JsonElement description = pack.get("description");
            Component text = Component.literal(description == null ? "" : description.getAsString());
            return new Pack(location, new Metadata(text, formats.get()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /** What pack.mcmeta says: the description and the formats the pack supports. */
    public record Metadata(Component description, InclusiveRange<PackFormat> formats) {
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
