// Stand-in for Minecraft (the game): an encoder and decoder pair for network buffers.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;

import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }
        };
    }

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buf, value) -> encoder.encode(value, buf), decoder);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        return of((buf, value) -> codec1.encode(buf, getter1.apply(value)), buf -> factory.apply(codec1.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                          StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                          StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                          Function3<T1, T2, T3, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            T2 v2 = codec2.decode(buf);
            T3 v3 = codec3.decode(buf);
            return factory.apply(v1, v2, v3);
        });
    }
}
