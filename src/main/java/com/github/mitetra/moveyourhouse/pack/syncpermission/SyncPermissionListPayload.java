/*
 * Carries a house owner's full permission list, so the receiving side can rebuild the same
 * PermissionEntry records. The hand-written codec writes the owner, an entry count, then each
 * entry's UUID, name and three flags, in a fixed order that the decoder mirrors.
 */
package com.github.mitetra.moveyourhouse.pack.syncpermission;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.NotNull;

public record SyncPermissionListPayload(UUID ownerUUID, List<HouseDataComponent.PermissionEntry> permissionList) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPermissionListPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("moveyourhouse", "sync_permission_list"));
    public static final StreamCodec<FriendlyByteBuf, SyncPermissionListPayload> CODEC = StreamCodec.of(
            // 编码器
            (buf, payload) -> {
                buf.writeUUID(payload.ownerUUID);
                // The count is a plain 4-byte int, not a VarInt. The decoder reads it to know how
                // many entries follow.
                buf.writeInt(payload.permissionList.size());
                for (HouseDataComponent.PermissionEntry entry : payload.permissionList) {
                    // Each entry costs 16 bytes of UUID, the name as a length-prefixed UTF-8
                    // string, and three one-byte flags. A player named Alex takes 16 + 5 + 3 = 24
                    // bytes.
                    buf.writeUUID(entry.playerUUID());
                    buf.writeUtf(entry.playerName());
                    buf.writeBoolean(entry.housePermissionEntry().allowBreak());
                    buf.writeBoolean(entry.housePermissionEntry().allowPlace());
                    buf.writeBoolean(entry.housePermissionEntry().allowContainer());
                }
            },
            // 解码器
            buf -> {
                UUID owner = buf.readUUID();
                int size = buf.readInt();
                List<HouseDataComponent.PermissionEntry> list = new ArrayList<>();
                // A count of zero or below skips the loop and yields an empty list.
                for (int i = 0; i < size; i++) {
                    UUID playerUUID = buf.readUUID();
                    String playerName = buf.readUtf();
                    boolean allowBreak = buf.readBoolean();
                    boolean allowPlace = buf.readBoolean();
                    boolean allowContainer = buf.readBoolean();
                    list.add(new HouseDataComponent.PermissionEntry(playerUUID, playerName, new HouseDataComponent.HousePermissionEntry(allowBreak, allowPlace, allowContainer)));
                }
                return new SyncPermissionListPayload(owner, list);
            }
    );

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
