/*
 * Payload asking for the permission list of one house owner. It holds only that owner's UUID,
 * encoded with UUIDUtil.STREAM_CODEC through a one-field composite codec.
 */
package com.github.mitetra.moveyourhouse.pack.syncpermission;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.NotNull;

public record RequestPermissionListPayload(UUID ownerUUID) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestPermissionListPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("moveyourhouse", "request_permission_list"));

    /**
     * Decoding passes the single UUID it reads to the canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestPermissionListPayload> CODEC = StreamCodec.composite(UUIDUtil.STREAM_CODEC, RequestPermissionListPayload::ownerUUID, RequestPermissionListPayload::new);

    /**
     * Returns the same value as the ownerUUID accessor, under another name.
     */
    public UUID getTargetOwnerUUID() {
        return ownerUUID;
    }

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
