// Stand-in for Minecraft (the game): stream codecs of plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /**
     * Four-byte length here; the game writes a VarInt.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, text) -> new FriendlyByteBuf(buf).writeUtf(text), buf -> new FriendlyByteBuf(buf).readUtf());

    private ByteBufCodecs() {
    }
}
