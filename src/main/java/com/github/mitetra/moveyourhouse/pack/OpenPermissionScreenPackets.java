/*
 * Payload pairing a house owner's UUID with a teleport flag, sent toward the server through
 * Fabric's client networking. send builds the record, and CODEC turns it into bytes and back.
 */
package com.github.mitetra.moveyourhouse.pack;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.NotNull;

public record OpenPermissionScreenPackets(UUID ownerUUID, boolean teleportEnabled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenPermissionScreenPackets> OPEN_PACKET_ID = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("moveyourhouse", "open_permission_screen")
    );
    
    // 编码解码逻辑
    public static final StreamCodec<FriendlyByteBuf, OpenPermissionScreenPackets> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // The reader below consumes the UUID first and then the boolean, so these writes
                // must keep this order, or every packet would be misread.
                buf.writeUUID(pkt.ownerUUID);
                buf.writeBoolean(pkt.teleportEnabled);
            },
            buf -> new OpenPermissionScreenPackets(buf.readUUID(), buf.readBoolean())
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return OPEN_PACKET_ID;
    }

    /**
     * Goes through ClientPlayNetworking, so it is called on the client and sends to the server.
     */
    public static void send(UUID ownerUUID, boolean teleportEnabled) {
        ClientPlayNetworking.send(new OpenPermissionScreenPackets(ownerUUID, teleportEnabled));
    }
}
