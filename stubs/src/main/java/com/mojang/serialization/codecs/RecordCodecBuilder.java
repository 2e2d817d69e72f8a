// Stand-in for DataFixerUpper (Mojang's codec library): builds the codec of a record, a JSON object
// with one field per getter, from group(fields...).apply(instance, constructor).
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (record, into) -> codec.encode(getter.apply(record), into));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        // The codec made here reads and writes JsonElement directly and throws
        // IllegalStateException on a bad field, while the library's codecs work through DynamicOps
        // and report such failures as a DataResult error.
        return new Codec<>() {
            @Override
            public JsonElement encode(O value) {
                JsonObject object = new JsonObject();
                record.encoder.accept(value, object);
                return object;
            }

            @Override
            public O decode(JsonElement json) {
                if (!json.isJsonObject()) {
                    throw new IllegalStateException("not an object: " + json);
                }
                return record.decoder.apply(json.getAsJsonObject());
            }
        };
    }

    private static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> fields, Function<JsonObject, R> decoder) {
        return new RecordCodecBuilder<>(decoder, (record, into) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                field.encoder.accept(record, into);
            }
        });
    }

    /**
     * Only groups of two, three and five fields exist here, while the library's Instance has a
     * group overload for every count from one to sixteen.
     */
    public static final class Instance<O> {
        private Instance() {
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                    RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                                    RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                                                                    RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        /**
         * The instance argument is ignored here, while the library combines the fields' results
         * through it.
         */
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<F1, F2, R> function) {
            return combine(List.of(f1, f2), json -> function.apply(f1.decoder.apply(json), f2.decoder.apply(json)));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<F1, F2, F3, R> function) {
            return combine(List.of(f1, f2, f3), json -> function.apply(
                    f1.decoder.apply(json), f2.decoder.apply(json), f3.decoder.apply(json)));
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                                            RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, R> function) {
            return combine(List.of(f1, f2, f3, f4, f5), json -> function.apply(
                    f1.decoder.apply(json), f2.decoder.apply(json), f3.decoder.apply(json),
                    f4.decoder.apply(json), f5.decoder.apply(json)));
        }
    }
}
