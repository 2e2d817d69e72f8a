// Stand-in for Minecraft (the game): a tag of named string values.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(CompoundTag::new, tag -> tag.values);
    private final Map<String, String> values;

    public CompoundTag(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }
}
