// Stand-in for Minecraft (the game): UUIDs on the wire as two longs.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, uuid) -> buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
