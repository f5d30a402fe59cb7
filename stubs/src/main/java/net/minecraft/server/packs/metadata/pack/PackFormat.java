// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.server.packs.metadata.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.util.InclusiveRange;

/** A pack format version, major.minor. */
public record PackFormat(int major, int minor) {
    private static final Codec<PackFormat> CODEC = Codec.INT.listOf().xmap(
            list -> new PackFormat(list.isEmpty() ? 0 : list.get(0), list.size() > 1 ? list.get(1) : 0),
            format -> List.of(format.major, format.minor));

    /** The formats from this major's first minor up to this one. */
    public InclusiveRange<PackFormat> minorRange() {
        return new InclusiveRange<>(new PackFormat(major, 0), this);
    }

    /** The format fields of pack.mcmeta's pack section: min_format and max_format, each [major, minor]. */
    public static MapCodec<InclusiveRange<PackFormat>> packCodec(PackType type) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                CODEC.fieldOf("min_format").forGetter(InclusiveRange<PackFormat>::minInclusive),
                CODEC.fieldOf("max_format").forGetter(InclusiveRange<PackFormat>::maxInclusive)
        ).apply(i, InclusiveRange::new));
    }
}
