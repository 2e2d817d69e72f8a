/*
 * Lets a house owner change the break, place and container rights of a player already on their
 * permission list, then pushes the result to players. On the server, handle checks that the sender
 * is the owner and edits a copy of the stored list. It puts that copy back into
 * HouseDataComponent.houses, marks the data dirty and broadcasts a SyncPermissionListPayload. A
 * player not already listed is never added here.
 */
package com.github.mitetra.moveyourhouse.pack;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.pack.syncpermission.SyncPermissionListPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.NotNull;

public record PermissionUpdatePayload(UUID owner, UUID playerUUID, String playerName, boolean allowBreak, boolean allowPlace, boolean allowContainer) implements CustomPacketPayload {
    /**
     * Builds the codec from the instance write method and the buffer constructor, so both must
     * agree on field order.
     */
    public static final StreamCodec<FriendlyByteBuf, PermissionUpdatePayload> CODEC = CustomPacketPayload.codec(PermissionUpdatePayload::write, PermissionUpdatePayload::new);

    public static final CustomPacketPayload.Type<PermissionUpdatePayload> PACKET_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("moveyourhouse", "update_permission"));



    /**
     * Reads fields in the order write puts them: owner, player UUID, name, then break, place and
     * container.
     */
    public PermissionUpdatePayload(FriendlyByteBuf buf) {
        this(buf.readUUID(), buf.readUUID(), buf.readUtf(),buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    public UUID getOwner() { return owner; }
    public UUID getPlayerUUID() { return playerUUID; }
    public String getPlayerName() { return playerName; }
    public boolean isAllowBreak() { return allowBreak; }
    public boolean isAllowPlace() { return allowPlace; }
    public boolean isAllowContainer() { return allowContainer; }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(owner);
        buf.writeUUID(playerUUID);
        buf.writeUtf(playerName);
        buf.writeBoolean(allowBreak);
        buf.writeBoolean(allowPlace);
        buf.writeBoolean(allowContainer);
    }
    public static PermissionUpdatePayload read(FriendlyByteBuf buf) {
        return new PermissionUpdatePayload(buf.readUUID(), buf.readUUID(),
                buf.readUtf(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()
           );
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return PACKET_ID;
    }

    public static void handle(ServerPlayer player, PermissionUpdatePayload packet) {
        // Drops requests where the sender names someone else as owner, so a player can only edit
        // the list stored under their own UUID.
        if (!packet.owner().equals(player.getUUID())) {
            return;
        }
        HouseDataComponent dataManager = HouseDataComponent.get(player.level().getServer());
        if (dataManager == null) return;
        // computeIfAbsent stores an empty list for an owner with no entry yet. The copy made below
        // is the list that gets edited and stored.
        List<HouseDataComponent.PermissionEntry> rawList = dataManager.houses.computeIfAbsent(packet.owner, k -> new ArrayList<>());
        List<HouseDataComponent.PermissionEntry> list = new ArrayList<>(rawList);

        int index = -1;
        // Linear search for the first entry with the target UUID. With entries A, B and C and B
        // targeted, index becomes 1 and the loop stops.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).playerUUID().equals(packet.playerUUID)) {
                index = i;
                break;
            }
        }

        // 只更新已有项，然后 put 进 Map 触发保存
        HouseDataComponent.HousePermissionEntry newHousePerm = new HouseDataComponent.HousePermissionEntry(
                packet.isAllowBreak(), packet.isAllowPlace(), packet.isAllowContainer()
        );

        if (index != -1) {
            // 更新现有项
            HouseDataComponent.PermissionEntry oldEntry = list.get(index);
            HouseDataComponent.PermissionEntry newEntry = new HouseDataComponent.PermissionEntry(
                    oldEntry.playerUUID(), oldEntry.playerName(), newHousePerm
            );
            list.set(index, newEntry);
            dataManager.houses.put(packet.owner, list); // 更新 Map
        } else {
            // 未找到该玩家，列表保持不变
            dataManager.houses.put(packet.owner, list);
        }

        dataManager.setDirty();
        // The sync packet carries the edited copy, which is also the list now in the map, so
        // clients get the same entries as the server.
        SyncPermissionListPayload syncPacket = new SyncPermissionListPayload(packet.owner, list);

        // Sends only to the players in the sender's level, so players in other dimensions get no
        // sync from this call.
        for (ServerPlayer onlinePlayer : player.level().players()) {
             ServerPlayNetworking.send(onlinePlayer, syncPacket);
        }
    }
}
