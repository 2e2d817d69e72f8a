// Stand-in for DataFixerUpper (Mojang's codec library): one named field of a JSON object, required or
// optional with a default; made by Codec.fieldOf / Codec.optionalFieldOf.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    // As in the library, an optional field equal to its default is left out.
    public void encode(A value, JsonObject into) {
        if (optional && Objects.equals(value, defaultValue)) {
            return;
        }
        if (value == null) {
            throw new IllegalStateException("field \"" + name + "\": no value to encode");
        }
        into.add(name, codec.encode(value));
    }

    public A decode(JsonObject from) {
        JsonElement json = from.get(name);
        if (json == null) {
            if (optional) {
                return defaultValue;
            }
            throw new IllegalStateException("missing field \"" + name + "\"");
        }
        try {
            return codec.decode(json);
        } catch (RuntimeException e) {
            throw new IllegalStateException("field \"" + name + "\": " + e.getMessage(), e);
        }
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
