/*
 * Lets a house owner switch the teleport setting for their house on or off. The payload holds the
 * owner UUID and the new flag. On the server, handle drops the request unless the sender is that
 * owner, then stores the flag through HouseDataComponent.setTeleportEnabled.
 */
package com.github.mitetra.moveyourhouse.pack;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.NotNull;

public record TeleportTogglePayload(UUID owner, boolean enabled) implements CustomPacketPayload {

    /**
     * Pairs write with the buffer constructor, which reads the UUID and then the boolean in the
     * same order write puts them.
     */
    public static final StreamCodec<FriendlyByteBuf, TeleportTogglePayload> CODEC = CustomPacketPayload.codec(TeleportTogglePayload::write, TeleportTogglePayload::new);

    public static final CustomPacketPayload.Type<TeleportTogglePayload> PACKET_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("moveyourhouse", "toggle_teleport"));

    public TeleportTogglePayload(FriendlyByteBuf buf) {
        this(buf.readUUID(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(owner);
        buf.writeBoolean(enabled);
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return PACKET_ID;
    }

    public static void handle(ServerPlayer player, TeleportTogglePayload packet) {
        // A player can only change the setting recorded under their own UUID.
        if (!packet.owner().equals(player.getUUID())) {
            return;
        }
        HouseDataComponent dataManager = HouseDataComponent.get(player.level().getServer());
        // Without a data component there is nothing to update, so the request is dropped with no
        // reply.
        if(dataManager == null) {
            return;
        }
        dataManager.setTeleportEnabled(packet.owner(), packet.enabled());
    }
}
