// Stand-in for the Fabric API: the client's side of mod payloads, sent to and received from the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Sends to the server as the player this client plays. */
    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = client.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayer(client.player.getUUID());
        FriendlyByteBuf buf = PayloadTypeRegistry.serverboundPlay().encode(payload);
        ServerPlayNetworking.receiveFromClient(server, player, payload.type().id(), buf);
    }

    /** A payload the server sent to player: decoded and handled when this client plays that player, else dropped. */
    @SuppressWarnings("unchecked")
    public static void receiveFromServer(ServerPlayer player, Identifier type, FriendlyByteBuf buf) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !client.player.getUUID().equals(player.getUUID())) return;
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(type, buf);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) HANDLERS.get(type);
        if (handler == null) throw new IllegalStateException("No client receiver for " + type);
        handler.receive(payload, new Context(client));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
