// Stand-in for the Fabric API: the server's side of mod payloads. What is sent is encoded, and decoded on the client
// this process plays (payloads for other players are encoded and dropped); what the client sends arrives here decoded.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        FriendlyByteBuf buf = PayloadTypeRegistry.clientboundPlay().encode(payload);
        ClientPlayNetworking.receiveFromServer(player, payload.type().id(), buf);
    }

    /** A payload from the client playing as player, still encoded. */
    @SuppressWarnings("unchecked")
    public static void receiveFromClient(MinecraftServer server, ServerPlayer player, Identifier type, FriendlyByteBuf buf) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(type, buf);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) HANDLERS.get(type);
        if (handler == null) throw new IllegalStateException("No server receiver for " + type);
        handler.receive(payload, new Context(server, player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
