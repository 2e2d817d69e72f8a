/*
 * Client-to-server payload carrying one block position on the moveyourhouse:move_house channel;
 * send wraps the position in a record and hands it to Fabric's client networking, which encodes it
 * with CODEC.
 */
package com.github.mitetra.moveyourhouse.pack;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.NotNull;

public record MoveYourHousePackets(BlockPos pos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MoveYourHousePackets> MOVE_PACKET_ID = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("moveyourhouse", "move_house")
    );
    /**
     * Encodes and decodes the single pos field through BlockPos.STREAM_CODEC, then rebuilds the
     * record with its canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, MoveYourHousePackets> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,  MoveYourHousePackets::pos,
            MoveYourHousePackets::new
    );
    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return MOVE_PACKET_ID;
    }
    public static void send(BlockPos pos) {
        ClientPlayNetworking.send(new MoveYourHousePackets(pos));
    }
}
