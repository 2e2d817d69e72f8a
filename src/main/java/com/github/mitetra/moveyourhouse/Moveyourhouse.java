/*
 * Server-side setup for a mod that lets players move and teleport to a house block and share
 * per-house permissions with other players. At startup it loads config, registers blocks and
 * items, adds the house block to the functional-blocks creative tab, and registers the network
 * payload types and their server receivers. It also hooks a per-level tick handler and builds the
 * /house command tree. The command handlers all read and write the server's HouseDataComponent,
 * which maps owner UUIDs to permission lists and home positions. The teleport commands also share
 * an in-memory cooldown map.
 */
package com.github.mitetra.moveyourhouse;

import com.github.mitetra.moveyourhouse.config.Config;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.pack.MoveYourHousePackets;
import com.github.mitetra.moveyourhouse.pack.OpenPermissionScreenPackets;
import com.github.mitetra.moveyourhouse.pack.PermissionUpdatePayload;
import com.github.mitetra.moveyourhouse.pack.TeleportTogglePayload;
import com.github.mitetra.moveyourhouse.pack.syncpermission.RequestPermissionListPayload;
import com.github.mitetra.moveyourhouse.pack.syncpermission.SyncPermissionListPayload;
import com.github.mitetra.moveyourhouse.registry.HouseBlockRegistries;
import com.github.mitetra.moveyourhouse.util.Moveyourhousehelper;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.item.CreativeModeTabs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point whose onInitialize runs once. Every handler registered there runs later, on
 * network, tick or command events.
 */
public class Moveyourhouse implements ModInitializer {
    public static final String MOD_ID = "moveyourhouse";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Assigned and loaded at the very start of onInitialize, so code that runs later can read it.
     */
    public static Config config;
    /**
     * Keys are player UUIDs and values are epoch seconds. An entry is written only after a
     * successful teleport. Being a plain static map, it is empty again after every restart.
     */
    private static final HashMap<UUID, Long> recentRequests = new HashMap<>();//记录玩家上次使用传送指令的时间
    /**
     * Public and mutable. teleportHouseTime clamps a negative value to zero before comparing, so a
     * negative setting behaves as no cooldown.
     */
    public static int cooldownTimeTeleport = 5 * 60;//传送房子指令的cd时间（秒为单位）
    @Override
    public void onInitialize() {
        // Loaded before the registrations below so later handlers see the values read from disk.
        config = new Config();
        config.load();

        //注册方块和物品
        HouseBlockRegistries.init();

        // 将页面方块的物品添加到创造模式的方块列表
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(entries -> entries.accept(HouseBlockRegistries.HOUSE_BLOCK.asItem()));

        LOGGER.info("MoveYourHouse 已加载！方块和物品注册完成。");

        //注册服务端送往客户端数据包
        PayloadTypeRegistry.clientboundPlay().register(OpenPermissionScreenPackets.OPEN_PACKET_ID, OpenPermissionScreenPackets.CODEC);
        // Clientbound types must be registered before ServerPlayNetworking.send can encode them.
        // Otherwise the sync and open-screen packets sent from this class and its helpers cannot
        // be sent.
        PayloadTypeRegistry.clientboundPlay().register(SyncPermissionListPayload.TYPE, SyncPermissionListPayload.CODEC);

        //接受客户端送往服务端数据包
        PayloadTypeRegistry.serverboundPlay().register(MoveYourHousePackets.MOVE_PACKET_ID, MoveYourHousePackets.CODEC);
        // The payload's contents are not read here; only the sending player is passed on to the
        // move logic.
        ServerPlayNetworking.registerGlobalReceiver(MoveYourHousePackets.MOVE_PACKET_ID, (payload, context) -> {
            MinecraftServer server = context.server();
            ServerPlayer player = context.player();
            // 在主线程执行
            server.execute(() -> {
                // Network receivers run off the server thread, so world changes are queued onto
                // the main thread with server.execute.
                Moveyourhousehelper.handleMoveHouse(player);
            });
        });

        //更新权限
        PayloadTypeRegistry.serverboundPlay().register(PermissionUpdatePayload.PACKET_ID, PermissionUpdatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                PermissionUpdatePayload.PACKET_ID,
                (payload, context) -> {
                    MinecraftServer server = context.server();
                    ServerPlayer player = context.player();
                    server.execute(() -> {
                        // context.player() is the same player captured above. The update is
                        // applied first, then the confirmation is shown.
                        PermissionUpdatePayload.handle(context.player(), payload);
                        // The overlay is sent after handle returns whatever handle did, because
                        // this code checks no result from it.
                        player.sendOverlayMessage(Component.translatable("moveyourhouse.change_permission.message"));
                    });

                }
        );

        //切换传送权限
        PayloadTypeRegistry.serverboundPlay().register(TeleportTogglePayload.PACKET_ID, TeleportTogglePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                TeleportTogglePayload.PACKET_ID,
                (payload, context) -> {
                    // Same pattern as the other receivers: the toggle handler is deferred to the
                    // server thread.
                    context.server().execute(() -> TeleportTogglePayload.handle(context.player(), payload));
                }
        );

        //同步页面权限
        PayloadTypeRegistry.serverboundPlay().register(RequestPermissionListPayload.TYPE, RequestPermissionListPayload.CODEC);
        // Answers a client that asks for one owner's permission list. Unlike the other receivers,
        // this body runs directly in the receiver callback without server.execute.
        ServerPlayNetworking.registerGlobalReceiver(
                RequestPermissionListPayload.TYPE,
                (payload, context) -> {
                    ServerPlayer player = context.player();
                    UUID targetOwnerUUID = payload.getTargetOwnerUUID();

                    // The diagnostic lines below go to standard output rather than the mod's
                    // LOGGER.
                    HouseDataComponent houseDataComponent = HouseDataComponent.get(context.server());
                    System.out.println("🔍 服务端收到权限查询:");
                    System.out.println("  请求者: " + player.getName().getString());
                    System.out.println("  查询房主: " + targetOwnerUUID);
                    System.out.println("  权限条目数: " + houseDataComponent.houses.getOrDefault(targetOwnerUUID, List.of()).size());
                    // 从数据组件中获取指定房主的权限列表
                    List<HouseDataComponent.PermissionEntry> list = houseDataComponent.getHouses()
                            .getOrDefault(targetOwnerUUID, List.of());

                    // 如果列表非空，发送同步包
                    if (!list.isEmpty()) {
                        // A reply is sent only when the owner has at least one entry. For an owner
                        // with no entries or no record, the client receives nothing and keeps
                        // whatever list it last had.
                        ServerPlayNetworking.send(
                                player,
                                new SyncPermissionListPayload(targetOwnerUUID, list)
                        );
                    }
                }
        );

        //世界事件
        ServerTickEvents.END_LEVEL_TICK.register(Moveyourhousehelper::onWorldTick);

        //指令:传送房子
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("house")
                        .requires(Commands.hasPermission(Commands.LEVEL_ALL))
                        .executes(context -> executeHouseTeleport(context.getSource()))
                        .then(Commands.literal("tp")
                                .then(Commands.argument("houseName", StringArgumentType.string())
                                        .suggests((context, builder) -> {
                                            // 只显示允许传送的房子
                                            ServerPlayer player = context.getSource().getPlayer();
                                            // A command source that is not a player, such as the
                                            // console, gets an empty suggestion list.
                                            if (player == null) return builder.buildFuture();

                                            // The same null guard as in the command methods. No
                                            // suggestions are offered when the data component
                                            // cannot be fetched.
                                            HouseDataComponent data = HouseDataComponent.get(player.level().getServer());
                                            if (data == null) return builder.buildFuture();

                                            // 通过UUID反推房主名字（需要服务器缓存或在线玩家）
                                            for (UUID ownerUuid : data.getTeleportEnabledHouses()) {
                                                // Owners whose name cannot be resolved from online
                                                // players or the name cache are left out of the
                                                // suggestions.
                                                String ownerName = getOwnerNameByUuid(player.level().getServer(), ownerUuid);
                                                if (ownerName != null) {
                                                    builder.suggest(ownerName);
                                                }
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            // StringArgumentType.string() accepts a single word or
                                            // a quoted string. The text is matched against owner
                                            // names ignoring case.
                                            String houseName = StringArgumentType.getString(context, "houseName");
                                            return executeHouseTeleportTo(context.getSource(), houseName);
                                        })
                                )
                        )
        ));

        //指令:增加和移除房子权限
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("house")
                        .then(Commands.literal("add")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .requires(Commands.hasPermission(Commands.LEVEL_ALL))
                                        .executes(context -> executeHousePermissionAdd(
                                                context.getSource(),
                                                EntityArgument.getEntities(context, "targets")
                                        ))
                                )
                        )
                        .then(Commands.literal("remove")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .requires(Commands.hasPermission(Commands.LEVEL_ALL))
                                        .executes(context -> executeHousePermissionRemove(
                                                context.getSource(),
                                                EntityArgument.getEntities(context, "targets")
                                        ))
                                )
                        )
        ));
    }

    /**
     * Returns true when the player is still on cooldown, and in that case also shows the remaining
     * time. Example: cooldown 300, last teleport at 1000, now 1130, so diff is 130 and the method
     * returns true showing 2 minutes 50 seconds.
     */
    private static boolean teleportHouseTime(ServerPlayer player) {
        if (recentRequests.containsKey(player.getUUID())) {
            long diff = Instant.now().getEpochSecond() - recentRequests.get(player.getUUID());
            // The clamp writes back to the shared static field, so it persists for all later
            // checks.
            if (cooldownTimeTeleport < 0) {
                cooldownTimeTeleport = 0;
            }
            if (diff < cooldownTimeTeleport) {
                // The diff is cast to int before subtracting. The result is split into whole
                // minutes and leftover seconds for the translated message.
                int remainingTime = cooldownTimeTeleport - (int) diff;
                int minutes = remainingTime / 60;
                int seconds = remainingTime % 60;
                player.sendOverlayMessage(Component.translatable("moveyourhouse.tele_house.cooldowntime",minutes,seconds).withStyle(ChatFormatting.RED));
                // true means blocked; callers return 0 without teleporting.
                return true;
            }
        }
        // A player with no recorded teleport, or whose cooldown has passed, is allowed.
        return false;
    }
    //TP方法
    private int executeHouseTeleport( CommandSourceStack source) {
        // Teleports the caller to their own house. Console sources are rejected because a player
        // is needed for the UUID and the teleport.
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;

        UUID playerId = player.getUUID();

        //时间判断
        if (teleportHouseTime(player)) return 0;

        // The cooldown is checked before any data lookup, so a player on cooldown gets only the
        // cooldown message.
        HouseDataComponent dataManager = HouseDataComponent.get(source.getServer());
        if (dataManager == null) return 0;

        BlockPos houseBlockPos = dataManager.getHome(playerId);
        // The stored level key is resolved through the server. getLevel yields null when no loaded
        // level matches, which is treated the same as a missing home.
        ServerLevel targetWorld = source.getServer().getLevel(dataManager.getLevelHouse(playerId));
        if (houseBlockPos == null || targetWorld == null) {
            player.sendOverlayMessage(Component.translatable("moveyourhouse.teleport.failed").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The destination is one block above the stored house block. above() changes only Y, so
        // using the original Z is the same column. The player's current yaw and pitch are kept.
        player.teleportTo(targetWorld, houseBlockPos.above().getX(), houseBlockPos.above().getY(), houseBlockPos.getZ(), Relative.DELTA,player.getYRot(),player.getXRot(),false);
        // The time is recorded only after a teleport actually happens, so failed attempts never
        // start the cooldown.
        recentRequests.put(playerId, Instant.now().getEpochSecond());//记录tp房子的时间
        return 1;
    }

    /**
     * Teleports the caller to another owner's house, picked by the owner's player name among
     * houses with teleport enabled.
     */
    private int executeHouseTeleportTo(CommandSourceStack source, String houseName) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;

        //时间判断
        if (teleportHouseTime(player)) return 0;

        HouseDataComponent dataManager = HouseDataComponent.get(source.getServer());
        if (dataManager == null) return 0;

        // 根据名字找到房主UUID
        UUID targetOwner = null;
        // Names are resolved for every teleport-enabled owner on each call. When two owners
        // resolve to names that match ignoring case, the first one in iteration order wins.
        for (UUID ownerUuid : dataManager.getTeleportEnabledHouses()) {
            String ownerName = getOwnerNameByUuid(source.getServer(), ownerUuid);
            // equalsIgnoreCase returns false for a null argument, so owners whose names cannot be
            // resolved can never be chosen.
            if (houseName.equalsIgnoreCase(ownerName)) {
                targetOwner = ownerUuid;
                break;
            }
        }

        //判断有没有此房子
        if (targetOwner == null) {
            player.sendOverlayMessage(Component.translatable("moveyourhouse.teleport.not_found", houseName).withStyle(ChatFormatting.RED));
            return 0;
        }

        BlockPos targetPos = dataManager.getHome(targetOwner);
        ServerLevel targetWorld = source.getServer().getLevel(dataManager.getLevelHouse(targetOwner));

        // An owner that is teleport-enabled but has no home position or known level gets the
        // generic failure message rather than not-found.
        if(targetPos != null && targetWorld != null) {
            player.teleportTo(targetWorld, targetPos.above().getX(), targetPos.above().getY(), targetPos.getZ(), Relative.DELTA,player.getYRot(),player.getXRot(),false);
            recentRequests.put(player.getUUID(), Instant.now().getEpochSecond());//记录TP房子的时间
            player.sendOverlayMessage(Component.translatable("moveyourhouse.teleport.success", houseName).withStyle(ChatFormatting.GREEN));
            return 1;
        }else {
            player.sendOverlayMessage(Component.translatable("moveyourhouse.teleport.failed").withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    //根据房主UUID返回房主的游戏名，在查询的时候使用
    private static String getOwnerNameByUuid(MinecraftServer server, UUID ownerUuid) {
        // 1. 优先从在线玩家获取
        ServerPlayer player = server.getPlayerList().getPlayer(ownerUuid);
        // Online players are checked first because their current name is always available.
        if (player != null) {
            return player.getName().getString();
        }

        // 2. 从服务器缓存获取
        Optional<NameAndId> profile = server.services().nameToIdCache().get(ownerUuid);
        // Guards against both a null return and an empty Optional from the name cache.
        if (profile != null && profile.isPresent()) {
            return profile.get().name();
        }

        // null tells callers the owner could not be named; both callers skip such owners.
        return null; // 找不到
    }


    //指令:添加房子权限
    private int executeHousePermissionAdd(
            CommandSourceStack source,
            Collection<? extends Entity> entities  // 主要接收实体集合
    ) {
        // Grants the caller's house permissions to each selected player, starting with no rights.
        // The change is broadcast as a sync packet to everyone online.
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;

        UUID playerId = player.getUUID();
        HouseDataComponent dataManager = HouseDataComponent.get(source.getServer());
        if (dataManager == null) return 0;

        // 获取或创建房子权限列表
        List<HouseDataComponent.PermissionEntry> permissionList = dataManager.houses
                .computeIfAbsent(playerId, k -> new ArrayList<>());

        // 添加新权限（避免重复）
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        }
        // A target already in the list is skipped, so repeating the command never creates
        // duplicate entries or resets existing flags.
        for (Entity entity : entities) {  // 遍历实体集合
            UUID targetUUID = entity.getUUID();

            // 避免重复添加
            boolean alreadyExists = permissionList.stream()
                    .anyMatch(entry -> entry.playerUUID().equals(targetUUID));

            // New entries store the target's current name, and all three permission flags start as
            // false.
            if (!alreadyExists) {
                HouseDataComponent.PermissionEntry newEntry = new HouseDataComponent.PermissionEntry(
                        targetUUID,
                        entity.getName().getString(),
                        new HouseDataComponent.HousePermissionEntry(false, false, false)
                );
                permissionList.add(newEntry);
            }
        }

        // 立即更新数据组件
        dataManager.houses.put(playerId, permissionList);
        // setDirty flags the saved data so the change is written on the next save; without it the
        // edit could be lost.
        dataManager.setDirty();
        System.out.println("✅ 添加权限完成，房主: " + playerId + ", 当前权限条目数: " + permissionList.size());
        // 发送同步数据包
        SyncPermissionListPayload syncPacket = new SyncPermissionListPayload(playerId, permissionList);
        // 发送给所有在线玩家
        MinecraftServer server = source.getServer();
        // The sync packet goes to every online player, not just the owner, so any open permission
        // screen for this house can refresh.
        for (ServerPlayer onlinePlayer : server.getPlayerList().getPlayers()) {
            System.out.println("📡 发送同步包给: " + onlinePlayer.getName().getString());
            ServerPlayNetworking.send(onlinePlayer, syncPacket);
        }

        // 根据实体数量返回不同消息
        if (entities.size() == 1) {
            player.sendSystemMessage(Component.translatable(
                    "commands.moveyourhouse.success.entity.single",
                    entities.iterator().next().getDisplayName()
            ));
        } else if (entities.size() > 1) {
            player.sendSystemMessage(Component.translatable(
                    "commands.moveyourhouse.success.entity.multiple",
                    entities.size()
            ));
        }
        // The return value counts all selected players, including ones that already had an entry.
        return entities.size();
    }

    /**
     * Revokes the caller's house permissions from each selected player. When the caller has no
     * list, removals run against a throwaway empty list and nothing is changed.
     */
    private int executeHousePermissionRemove(
            CommandSourceStack source,
            Collection<? extends Entity> entities  // 同样接收实体集合
    ) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;

        UUID playerId = player.getUUID();
        HouseDataComponent dataManager = HouseDataComponent.get(source.getServer());
        if (dataManager == null) return 0;

        // 没有权限列表时按空列表处理
        List<HouseDataComponent.PermissionEntry> permissionList = dataManager.houses.getOrDefault(playerId, new ArrayList<>());
        // removedCount counts targets that matched, and removedEntity keeps the last of them for
        // the single-target message.
        int removedCount = 0;
        Entity removedEntity = null;

        // 遍历实体并移除权限
        for (Entity entity : entities) {  // 遍历所有实体
            UUID targetUUID = entity.getUUID();
            // removeIf drops every entry with that UUID, so a target counts once even if it was
            // listed more than once.
            boolean wasRemoved = permissionList.removeIf(entry ->
                    entry.playerUUID().equals(targetUUID)
            );
            if (wasRemoved) {
                removedCount++;
                // Only the last matched entity is kept. It is read only when exactly one target
                // was removed.
                removedEntity = entity;
            }
        }

        // 更新数据组件（只有移除成功才更新）
        if (removedCount > 0) {
            // Data is marked for saving only when something changed. No sync packet is sent from
            // this method.
            dataManager.setDirty();
        }

        // 根据实际影响数量返回消息
        if (removedCount == 1) {
            player.sendSystemMessage(Component.translatable(
                    "commands.moveyourhouse.remove.entity.single",
                    removedEntity.getDisplayName()
            ));
        } else if (removedCount > 1) {
            player.sendSystemMessage(Component.translatable(
                    "commands.moveyourhouse.remove.entity.multiple",
                    removedCount
            ));
        } else {
            // Shown when none of the selected players had permissions on the caller's house.
            player.sendSystemMessage(Component.translatable(
                    "commands.moveyourhouse.null.entity.multiple"
            ));
        }

        // The command result is the number of players actually removed, which can be 0.
        return removedCount;
    }
}
