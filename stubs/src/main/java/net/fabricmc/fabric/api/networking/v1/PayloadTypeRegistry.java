// Stand-in for the Fabric API: the payload types each direction knows, with the codec that writes and reads them.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
    }

    /** Writes the payload with its type's codec, as it goes on the wire. */
    @SuppressWarnings("unchecked")
    public FriendlyByteBuf encode(CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<? super FriendlyByteBuf, CustomPacketPayload>) codecOf(payload.type().id())).encode(buf, payload);
        return buf;
    }

    /** Reads a payload of the given type back from the wire. */
    public CustomPacketPayload decode(Identifier type, FriendlyByteBuf buf) {
        return (CustomPacketPayload) codecOf(type).decode(buf);
    }

    private StreamCodec<? super FriendlyByteBuf, ?> codecOf(Identifier type) {
        StreamCodec<? super FriendlyByteBuf, ?> codec = codecs.get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type + " is not registered for this direction");
        return codec;
    }
}
