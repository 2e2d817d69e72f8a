/*
 * Moves a player's house, the box reaching house_radius blocks from a stored centre on X and Z and
 * house_height blocks up from it, to where the player stands, and reports when players cross house
 * boundaries. handleMoveHouse leads to genericChunkLoadTimeMove. That method checks the cooldown,
 * the stored home and the placement rules in isSafeDistance and isClearOfOtherHouses, forces the
 * old chunks and starts the stand-still wait in loadTimeMoveUtil. When the wait completes, the
 * callback clears the destination, copies the old box there with a structure template and clears
 * the old box. It then rewrites the home, dimension and last-known location in HouseDataComponent.
 * onWorldTick reads those same homes and last-known locations each tick to send enter, move and
 * leave messages, and recentRequests links a finished move to the next cooldown check.
 */
package com.github.mitetra.moveyourhouse.util;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.registry.HouseBlockRegistries;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Moveyourhousehelper {
    /**
     * Maps a player's UUID to the epoch second at which that player's last move finished. It is
     * written only by the completion callback in genericChunkLoadTimeMove and read by
     * moveHouseTime, and no entry is ever removed from it in this class.
     */
    private static final HashMap<UUID, Long> recentRequests = new HashMap<>();
    /**
     * Cooldown between moves, in seconds. moveHouseTime writes 0 back into this shared field when
     * it finds a negative value.
     */
    public static int cooldownTimeMove = 600;


    /**
     * Returns true while the player is still inside the cooldown, after showing the remaining
     * time; a player with no recorded move is never blocked. Example: with 600 s and a move
     * recorded 130 s ago, diff is 130 and remainingTime is 470, shown as 7 minutes 50 seconds.
     */
    private static boolean moveHouseTime(ServerPlayer player) {
        if (recentRequests.containsKey(player.getUUID())) {
            long diff = Instant.now().getEpochSecond() - recentRequests.get(player.getUUID());
            if (cooldownTimeMove < 0) {
                cooldownTimeMove = 0;
            }
            if (diff < cooldownTimeMove) {
                int remainingTime = cooldownTimeMove - (int) diff;
                int minutes = remainingTime / 60;
                int seconds = remainingTime % 60;
                player.sendOverlayMessage(Component.translatable("moveyourhouse.move_house.cooldowntime", minutes, seconds).withStyle(ChatFormatting.RED));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs for one level per call. For every player in this level it picks the house whose box
     * contains the player and compares it with the last recorded house, so a message goes out only
     * on a change. Players in other levels are handled when their own level calls this.
     */
    public static void onWorldTick(ServerLevel serverWorld) {
        // 获取服务器实例
        MinecraftServer server = serverWorld.getServer();
        if (server.getPlayerList() == null) return;

        // 获取持久化数据管理器
        HouseDataComponent dataManager = HouseDataComponent.get(server);
        if (dataManager == null) return;

        // 使用配置中的宅邸尺寸
        final int HORIZONTAL_RADIUS = Moveyourhouse.config.getCommonConfig().house_radius;
        final int VERTICAL_HEIGHT = Moveyourhouse.config.getCommonConfig().house_height;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {

            // 维度过滤：只处理当前遍历的维度
            if (player.level() != serverWorld) continue;

            // 获取玩家位置数据
            UUID uuid = player.getUUID();
            BlockPos currentPos = player.blockPosition();
            int playerX = currentPos.getX();
            int playerZ = currentPos.getZ();
            int playerY = currentPos.getY(); // 获取玩家Y坐标

            // 查找玩家所在的宅邸区域
            BlockPos currentClaimCenter = null;
            // Where boxes overlap, the house whose centre is nearest on X and Z wins. Starting at
            // the largest int makes the first match always replace it.
            int minDistanceSq = Integer.MAX_VALUE;

            // 三维范围检测
            for (Map.Entry<UUID, BlockPos> entry : dataManager.getAllHomes().entrySet()) {
                // 维度过滤：只处理宅邸所在的维度
                if (dataManager.getLevelHouse(entry.getKey()) != player.level().dimension()) continue;

                BlockPos center = entry.getValue();
                int centerX = center.getX();
                int centerZ = center.getZ();
                int centerY = center.getY(); // 获取宅邸底部Y坐标

// 水平检测
                int distX = Math.abs(playerX - centerX);
                int distZ = Math.abs(playerZ - centerZ);

                // Inside means within the radius on both X and Z, a square rather than a circle,
                // and from the centre's Y up to house_height above it. Example: r=8, h=16, centre
                // (5,64,0) and player (10,70,3) give distX 5, distZ 3 and heightDiff 6, so the
                // player is inside with distSq 34.
                if (distX <= HORIZONTAL_RADIUS && distZ <= HORIZONTAL_RADIUS) {
                    // 垂直范围检测
                    int heightDiff = playerY - centerY;
                    if (heightDiff >= 0 && heightDiff <= VERTICAL_HEIGHT) {
                        int distSq = distX * distX + distZ * distZ;
                        if (distSq < minDistanceSq) {
                            minDistanceSq = distSq;
                            currentClaimCenter = center;
                        }
                    }
                }
            }

            // 获取上次记录的位置
            BlockPos lastClaimCenter = dataManager.getLastKnownLocation(uuid);

            // Three transitions are reported: no house to a house sends entered, one house to
            // another sends moved with both owners, and a house to none sends left. Storing the
            // new value each time stops the message from repeating on later ticks, and staying in
            // the same house changes nothing.
            if (currentClaimCenter != null) {
                if (lastClaimCenter == null) {
                    String ownerName = getOwnerName(server, currentClaimCenter, dataManager);
                    player.sendOverlayMessage(Component.translatable("text.moveyourhouse.entered", ownerName).withStyle(ChatFormatting.GREEN));
                    dataManager.setLastKnownLocation(uuid, currentClaimCenter);
                } else if (!lastClaimCenter.equals(currentClaimCenter)) {
                    String oldOwner = getOwnerName(server, lastClaimCenter, dataManager);
                    String newOwner = getOwnerName(server, currentClaimCenter, dataManager);
                    player.sendOverlayMessage(Component.translatable("text.moveyourhouse.moved", oldOwner, newOwner).withStyle(ChatFormatting.GREEN));
                    dataManager.setLastKnownLocation(uuid, currentClaimCenter);
                }
            } else {
                if (lastClaimCenter != null) {
                    String ownerName = getOwnerName(server, lastClaimCenter, dataManager);
                    player.sendOverlayMessage(Component.translatable("text.moveyourhouse.left", ownerName).withStyle(ChatFormatting.GREEN));
                    dataManager.setLastKnownLocation(uuid, null);
                }
            }
        }
    }

    // 辅助方法：根据宅邸中心获取所有者名称 (缓存形式)
    public static String getOwnerName(MinecraftServer server, BlockPos center, HouseDataComponent dataManager) {
        // Finds the owner by scanning every home for one whose centre equals this position, taking
        // the first match, then looks the name up in the server's name cache. It returns the
        // literal Unknown Owner when no home sits at that centre or the cache has no name for the
        // owner.
        Map<UUID, BlockPos> allHomes = dataManager.getAllHomes();

        // 查找第一个匹配位置的条目
        Optional<Map.Entry<UUID, BlockPos>> foundEntry = allHomes.entrySet().stream()
                .filter(entry -> entry.getValue().equals(center))
                .findFirst();

        if (foundEntry.isPresent()) {
            UUID ownerUuid = foundEntry.get().getKey();
            Optional<NameAndId> ownerPlayer = server.services().nameToIdCache().get(ownerUuid);
            if (ownerPlayer != null && ownerPlayer.isPresent()) {
                return ownerPlayer.get().name();
            }
        }
        return "Unknown Owner";
    }


    /**
     * Entry point for a move request; all the work is done in genericChunkLoadTimeMove.
     */
    public static void handleMoveHouse(ServerPlayer player) {
        genericChunkLoadTimeMove(player);
    }

    // --- 核心操作方法 ---

    public static void loadAndPlaceHouse(BlockPos oldCenter, ServerLevel oldWorld, ServerLevel targetWorld, BlockPos newCenter) {
        // Copies the old house box into a fresh template and places it at the new centre. The box
        // runs from the old centre's Y up to house_height, and house_radius out on X and Z, so its
        // size is 2r+1 by h+1 by 2r+1: with r=8 and h=16 that is 17 by 17 by 17.
        StructureTemplate template = new StructureTemplate();
        int radius = Moveyourhouse.config.getCommonConfig().house_radius;
        int height = Moveyourhouse.config.getCommonConfig().house_height;
        BlockPos from = oldCenter.offset(-radius, 0, -radius);
        BlockPos to = oldCenter.offset(radius, height, radius);

        // 计算结构大小（边界包含在内，故加1）
        Vec3i structureSize = new Vec3i(
                to.getX() - from.getX() + 1,
                to.getY() - from.getY() + 1,
                to.getZ() - from.getZ() + 1
        );

        // 从世界获取结构数据
        if (oldWorld != null) {
            // The true argument takes the entities inside the box into the template along with the
            // blocks.
            template.fillFromWorld(
                    oldWorld,
                    from,
                    structureSize,
                    true,
                    Collections.emptyList()
            );
        }

        // 放置到新位置
        Vec3i templateSize = template.getSize(); // 获取结构尺寸

        // Calculate placement offset (maintain center alignment)
        BlockPos startPos = new BlockPos(
                newCenter.getX() - templateSize.getX() / 2,
                newCenter.getY(),  // Keep the original bottom height
                newCenter.getZ() - templateSize.getZ() / 2
        );

        // Half the template size is taken off X and Z so the new centre falls in the middle: with
        // size 17, 17/2 is 8, so startPos is newCenter minus 8 on both axes, matching the old
        // offset of -radius. Y is newCenter's own Y because the box starts at the centre's height.
        // With no rotation or mirror the pivot has no effect, and entities are placed because
        // ignoreEntities is false.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(Rotation.NONE)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false)
                .setKnownShape(true);

        // Place with correct start position
        template.placeInWorld(
                targetWorld,
                startPos,  // Use calculated starting position
                startPos,  // Pivot for rotation/mirror
                settings,
                targetWorld.getRandom(),
                Block.UPDATE_ALL
        );
    }


    /**
     * Empties the destination box before the house lands there, skipping bedrock and the house
     * block. Every other position has its block entity removed and is then set to air with
     * UPDATE_ALL_IMMEDIATE; the positions are kept for the item sweep. With r=8 and h=16 this
     * visits 17*17*17 = 4913 positions.
     */
    public static void cleanUpRadiusBlockAndDrop(BlockPos oldCenter, Level world) {
        List<BlockPos> cleanupPositions = new ArrayList<>();
        int radiusXZ = Moveyourhouse.config.getCommonConfig().house_radius;
        int maxYOffset = Moveyourhouse.config.getCommonConfig().house_height;
        int minYOffset = 0;

        // === 1. 批量方块操作 ===
        for (int x = -radiusXZ; x <= radiusXZ; x++) {
            for (int y = minYOffset; y <= maxYOffset; y++) {
                for (int z = -radiusXZ; z <= radiusXZ; z++) {
                    BlockPos currentPos = oldCenter.offset(x, y, z);
                    BlockState oldState = world.getBlockState(currentPos);
                    if (oldState.is(Blocks.BEDROCK) || oldState.is(HouseBlockRegistries.HOUSE_BLOCK)) continue;

                    // === 手动移除方块实体 ===
                    if (oldState.hasBlockEntity()) {
                        world.removeBlockEntity(currentPos); // 移除方块实体
                    }
                    // 设置为空气
                    world.setBlock(currentPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                    cleanupPositions.add(currentPos);
                }
            }
        }

        // Discards every item entity whose box meets a one-block box centred on a cleared
        // position, which removes drops lying inside the cleared area once the blocks are gone.
        // This runs one entity query per cleared position.
        for (BlockPos pos : cleanupPositions) {
            AABB box = AABB.ofSize(Vec3.atCenterOf(pos), 1, 1, 1); // 方块中心包围盒
            List<ItemEntity> items = world.getEntitiesOfClass(
                    ItemEntity.class,
                    box,
                    e -> true // 过滤所有物品
            );
            for (ItemEntity item : items) {
                item.discard(); // 移除物品实体
            }
        }
    }

    /**
     * Clears the old house once loadAndPlaceHouse has copied it. Unlike cleanUpRadiusBlockAndDrop
     * it skips no block, so bedrock and the house block are cleared as well. It first discards
     * every living entity in the box that is not an Avatar, so players stay while the entities the
     * template already took along are removed from the old site.
     */
    public static void cleanUpRadiusBlockAfter(BlockPos oldCenter, ServerLevel oldWorld, ServerPlayer player) {
        List<BlockPos> cleanupPositions = new ArrayList<>();
        int radiusXZ = Moveyourhouse.config.getCommonConfig().house_radius;
        int maxYOffset = Moveyourhouse.config.getCommonConfig().house_height;
        int minYOffset = 0;

        // 1. 旧家范围
        BlockPos oldFrom = oldCenter.offset(-radiusXZ, minYOffset, -radiusXZ);
        BlockPos oldTo = oldCenter.offset(radiusXZ, maxYOffset, radiusXZ);

        // 2. 获取旧家范围内的所有存活实体
        List<Entity> entitiesInOldHouse = oldWorld.getEntitiesOfClass(
                Entity.class,
                new AABB(oldFrom.getX(), oldFrom.getY(), oldFrom.getZ(), oldTo.getX() + 1, oldTo.getY() + 1, oldTo.getZ() + 1),
                Entity::isAlive
        );

        // The search box covers every block of the copied box, corner blocks whole, as the template
        // does.
        for (Entity entity : entitiesInOldHouse) {
            // 移除所有非玩家实体
            if (!(entity instanceof Avatar)) {
                entity.discard();
            }
        }

        for (int x = -radiusXZ; x <= radiusXZ; x++) {
            for (int y = minYOffset; y <= maxYOffset; y++) {
                for (int z = -radiusXZ; z <= radiusXZ; z++) {
                    BlockPos currentPos = oldCenter.offset(x, y, z);
                    BlockState oldState = oldWorld.getBlockState(currentPos);

                    // === 手动移除方块实体 ===
                    if (oldState.hasBlockEntity()) {
                        oldWorld.removeBlockEntity(currentPos); // 移除方块实体
                    }

                    // 设置为空气
                    oldWorld.setBlock(currentPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                    cleanupPositions.add(currentPos);
                }
            }
        }

        // 清理掉落物
        for (BlockPos pos : cleanupPositions) {
            // Same item sweep as in cleanUpRadiusBlockAndDrop, here over the old box.
            AABB box = AABB.ofSize(Vec3.atCenterOf(pos), 1, 1, 1);
            List<ItemEntity> items = oldWorld.getEntitiesOfClass(
                    ItemEntity.class,
                    box,
                    e -> true
            );
            for (ItemEntity item : items) {
                item.discard();
            }
        }
    }

    /**
     * Returns false, with a message, when the new position or the player is within 10 blocks of
     * the level's minimum Y, or above its maximum Y minus house_height. With no data manager, every
     * position is allowed.
     */
    public static boolean isSafeDistance(BlockPos newPos, ServerPlayer player, HouseDataComponent dataManager) {

        if (dataManager == null) return true;

        // Example: with a minimum Y of -64, any position below -54 is refused. On the upper side,
        // with house_height 16, positions more than 16 below getMaxY are still allowed, which
        // keeps the box from Y to Y+16 within the level's height.
        if (newPos.getY() < player.level().getMinY() + 10 || (player.getY() < player.level().getMinY() + 10)) {
            player.sendOverlayMessage(Component.translatable("moveyourhouse.outworld_placefail.message"));
            return false;
        }
        if (newPos.getY() > player.level().getMaxY() - Moveyourhouse.config.getCommonConfig().house_height || (player.getY() > player.level().getMaxY() - Moveyourhouse.config.getCommonConfig().house_height)) {
            player.sendOverlayMessage(Component.translatable("moveyourhouse.outworld_placefail.message"));
            return false;
        }

        // Beyond the height limits, the new box must not meet the player's current house box
        // widened by 1 block on each side. Without that margin, clearing the old box after
        // placement would also remove part of the new house.
        UUID myUuid = player.getUUID();
        BlockPos myCenter = dataManager.getHome(myUuid);

        // 根据宅邸定义计算边界
        int house_radius = Moveyourhouse.config.getCommonConfig().house_radius;
        int house_height = Moveyourhouse.config.getCommonConfig().house_height;

        if (myCenter != null){
            AABB myOldHouseBox = new AABB(
                    myCenter.getX() - house_radius,
                    myCenter.getY(),
                    myCenter.getZ() - house_radius,
                    myCenter.getX() + house_radius,
                    myCenter.getY() + house_height,
                    myCenter.getZ() + house_radius
            );

            // 计算新宅邸的边界框
            AABB newHouseBox = new AABB(
                    newPos.getX() - house_radius,
                    newPos.getY(),
                    newPos.getZ() - house_radius,
                    newPos.getX() + house_radius,
                    newPos.getY() + house_height,
                    newPos.getZ() + house_radius
            );

            // The owner named in the refusal is the player, since the box that was hit is their
            // own; when the server or the cached name is missing, the placeholder is a single
            // space.
            if (newHouseBox.intersects(myOldHouseBox.inflate(1))) {
                String ownerName = " ";
                if (player.level().getServer() != null){
                    Optional<NameAndId> ownerPlayer = player.level().getServer().services().nameToIdCache().get(player.getUUID());
                    if (ownerPlayer != null && ownerPlayer.isPresent()){
                        ownerName = ownerPlayer.get().name();
                    }
                }
                player.sendOverlayMessage(Component.translatable("moveyourhouse.placefail.message", ownerName));
                return false;
            }
            // Both paths end with the check against other players' homes; a player with no home
            // skips only the self-overlap test.
            return isClearOfOtherHouses(newPos, player, dataManager);
        }
        return isClearOfOtherHouses(newPos, player, dataManager);

    }

    /**
     * Refuses a position whose box, widened by 1 block on each side, meets the box of any other
     * player's home in the same dimension, and names that owner in the message. Homes in other
     * dimensions and the player's own home are skipped, and the first clash ends the scan.
     */
    public static boolean isClearOfOtherHouses(BlockPos newPos, ServerPlayer player, HouseDataComponent dataManager) {
        UUID myUuid = player.getUUID();
        // 根据宅邸定义计算边界
        int house_radius = Moveyourhouse.config.getCommonConfig().house_radius;
        int house_height = Moveyourhouse.config.getCommonConfig().house_height;

        // 计算新宅邸的边界框
        AABB myHouseBox = new AABB(
                newPos.getX() - house_radius,
                newPos.getY(),
                newPos.getZ() - house_radius,
                newPos.getX() + house_radius,
                newPos.getY() + house_height,
                newPos.getZ() + house_radius
        );
        for (Map.Entry<UUID, BlockPos> housePos : dataManager.getAllHomes().entrySet()) {
            UUID otherUuid = housePos.getKey();
            BlockPos otherCenter = housePos.getValue();

            if (dataManager.getLevelHouse(housePos.getKey()) != player.level().dimension()) continue;
            if (otherUuid.equals(myUuid)) continue;

            // Only homes whose centre is closer than sqrt(8r² + h²) + 1 are box-tested; boxes that
            // touch have centres at most 2r apart on X and Z and h on Y. With r=8 and h=16 that is
            // sqrt(768) + 1, about 28.7 blocks.
            boolean nearby = otherCenter.closerThan(newPos, Mth.sqrt(house_radius * house_radius * 8 + house_height * house_height) + 1);
            if (!nearby) continue;

            AABB otherHouseBox = new AABB(
                    otherCenter.getX() - house_radius,
                    otherCenter.getY(),
                    otherCenter.getZ() - house_radius,
                    otherCenter.getX() + house_radius,
                    otherCenter.getY() + house_height,
                    otherCenter.getZ() + house_radius
            );

            // Here the new box is widened instead of the other one, which gives the same one-block
            // margin as in isSafeDistance.
            if (otherHouseBox.intersects(myHouseBox.inflate(1))) {
                String ownerName = " ";
                if (player.level().getServer() != null){
                    Optional<NameAndId> ownerPlayer = player.level().getServer().services().nameToIdCache().get(otherUuid);
                    if (ownerPlayer != null && ownerPlayer.isPresent()){
                        ownerName = ownerPlayer.get().name();
                    }
                }
                player.sendOverlayMessage(Component.translatable("moveyourhouse.placefail.message", ownerName));
                return false;
            }
        }

        return true;
    }

    /**
     * Forces or releases every chunk covering the block range from (fromX, fromZ) to (toX, toZ),
     * with the corners given in either order. Ranges outside the level size limit, or covering
     * more than 256 chunks, are ignored with no change.
     */
    private static void setChunksForced(ServerLevel serverWorld, int fromX, int fromZ, int toX, int toZ, boolean forceLoaded) {
        int minX = Math.min(fromX, toX);
        int minZ = Math.min(fromZ, toZ);
        int maxX = Math.max(fromX, toX);
        int maxZ = Math.max(fromZ, toZ);

        // 简化的输入验证
        if (minX < -Level.MAX_LEVEL_SIZE || minZ < -Level.MAX_LEVEL_SIZE || maxX >= Level.MAX_LEVEL_SIZE || maxZ >= Level.MAX_LEVEL_SIZE) {
            return;
        }

        // blockToSectionCoord divides by 16 rounding down, so a centre at X=5 with r=8 spans
        // blocks -3 to 13 and chunks -1 to 0. That is two chunks per axis, four in all.
        int minChunkX = SectionPos.blockToSectionCoord(minX);
        int minChunkZ = SectionPos.blockToSectionCoord(minZ);
        int maxChunkX = SectionPos.blockToSectionCoord(maxX);
        int maxChunkZ = SectionPos.blockToSectionCoord(maxZ);

        // The count is computed as a long so that a wide range cannot wrap before it is compared
        // with the 256 cap.
        long chunkCount = (long) (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);

        if (chunkCount > 256L) {
            return;
        }

        for (int x = minChunkX; x <= maxChunkX; x++) {
            for (int z = minChunkZ; z <= maxChunkZ; z++) {
                // 直接使用 setChunkForced，（加载、强制和保存会自动处理）
                serverWorld.setChunkForced(x, z, forceLoaded);
            }
        }
    }



    /**
     * Checks a move request, then starts the stand-still wait whose callback performs the move.
     * The checks run in this order: cooldown, existing home, a block different from the stored
     * centre, and the placement rules. Any failure returns before chunks are forced or the wait
     * begins. newCenter and newWorld are captured when the request is made.
     */
    public static void genericChunkLoadTimeMove(ServerPlayer player) {
        // 获取服务器实例
        MinecraftServer server = player.level().getServer();
        HouseDataComponent dataManager = HouseDataComponent.get(server);

        UUID uuid = player.getUUID();

        BlockPos oldCenter = dataManager.getHome(uuid);

        ServerLevel oldWorld = server.getLevel(dataManager.getLevelHouse(uuid));

        BlockPos newCenter = player.blockPosition();
        ServerLevel newWorld = player.level();

        if (moveHouseTime(player)){
            return;
        }

        if (!dataManager.hasHome(uuid)) {
            return;
        }
        if (oldCenter.equals(newCenter)) {
            return;
        }
        if (!isSafeDistance(newCenter, player, dataManager)) {
            return;
        }

        player.sendOverlayMessage(Component.translatable("moveyourhouse.placewill.message"));

        // The old chunks are forced before the wait so that the old house is loaded when the
        // template copies it. They are unforced at the end of the completion callback, or when the
        // wait is cancelled.
        setChunksForced(oldWorld, oldCenter.getX() - Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getZ() - Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getX() + Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getZ() + Moveyourhouse.config.getCommonConfig().house_radius, true);
        Runnable unforceOldChunks = () -> setChunksForced(oldWorld, oldCenter.getX() - Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getZ() - Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getX() + Moveyourhouse.config.getCommonConfig().house_radius, oldCenter.getZ() + Moveyourhouse.config.getCommonConfig().house_radius, false);
        // The wait is 15.0 s of standing still with a boss bar. Passing unforceOldChunks as the
        // cancel action means a cancelled wait also releases the forced chunks.
        loadTimeMoveUtil(true, 15.0, player, () -> {
            // Another move that finished during this wait has already taken the house from oldCenter.
            if (!oldCenter.equals(dataManager.getHome(uuid))) return;

            // 清空新位置并放置宅邸
            cleanUpRadiusBlockAndDrop(newCenter, newWorld);
            loadAndPlaceHouse(oldCenter, oldWorld, newWorld, newCenter);

            // 清理旧宅邸
            cleanUpRadiusBlockAfter(oldCenter, oldWorld, player);

            // 更新全局状态（使用服务器级数据管理器）
            dataManager.setHome(uuid, newCenter);
            // Home, dimension and last-known location all point to the new site, so onWorldTick
            // finds the player already recorded in this house and sends no entered or moved
            // message for the move itself. setDirty marks the changed data for saving.
            dataManager.setLevelHouse(uuid, player.level().dimension());
            dataManager.setLastKnownLocation(uuid, newCenter); // 同步更新最后位置
            dataManager.setDirty(); // 标记需要保存

            // 设置玩家传送目的地
            player.teleportTo(newWorld, newCenter.above().getX(), newCenter.above().getY(), newCenter.getZ(),
                    Relative.DELTA, player.getYRot(), player.getXRot(), false);

            // 设置玩家重生点
            player.setRespawnPosition(
                    new ServerPlayer.RespawnConfig(
                            LevelData.RespawnData.of(player.level().dimension(), newCenter.above(), player.getYRot(), player.getXRot()),
                            true  // forced
                    ),
                    true
            );
            // After the player is teleported one block above the new centre and that spot is made
            // their forced respawn point, any stored house respawn entry for them is dropped.
            if (dataManager.hasHouseRespawn(uuid)){
                dataManager.removeHouseRespawn(uuid);
            }
            // The cooldown starts only when a move completes, so refused or cancelled requests do
            // not start it.
            recentRequests.put(player.getUUID(), Instant.now().getEpochSecond());
            // 消息通知
            player.sendOverlayMessage(Component.translatable("moveyourhouse.move_house_success.message").append(Component.literal(newCenter.toShortString())));

            // 音效播放（使用服务器级别的音效广播）
            newWorld.playSound(
                    null, // 不排除任何玩家
                    newCenter,
                    SoundEvents.END_PORTAL_SPAWN,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );

            // The old chunks are released last, after every read and write of the old box is done.
            unforceOldChunks.run();
        }, unforceOldChunks);
    }

    /**
     * Waits for the player to stand still, then runs onCounterDone on the server thread. The timer
     * ticks every 250 ms on its own thread, and each still tick subtracts 0.25, so 15.0 means 60
     * still ticks, or 15 s. Completion is detected by counter == 0.0 exactly, so standStillTime
     * must be a non-negative multiple of 0.25. A cancelled wait runs onCancel on the server thread
     * instead.
     */
    public static void loadTimeMoveUtil(boolean bossBar, double standStillTime, ServerPlayer who, Runnable onCounterDone, Runnable onCancel) {
        var server = who.level().getServer();

        // One-element arrays act as mutable cells that the timer task can change across runs.
        // counter counts down still time, cancel adds up time spent moving, and lastPos holds the
        // position from the previous tick.
        final double[] counter = {standStillTime};
        final double[] cancel = {0.0D};
        final Vec3[] lastPos = {who.position()};

        CustomBossEvent standStillBar = null;
        if (bossBar){
            // The bar id is built from the player's UUID, so there is one bar per player, and only
            // that player is added to it.
            standStillBar = server.getCustomBossEvents().create(
                    RandomSource.create(),
                    Identifier.parse("standstill-"+who.getStringUUID()),
                    Component.empty()
            );
            standStillBar.addPlayer(who);
            standStillBar.setColor(BossEvent.BossBarColor.YELLOW);
        }

        // Title timing is in ticks: no fade-in, 10 ticks shown and 5 ticks of fade-out. The task
        // below resends the title every 250 ms to keep it on screen.
        who.connection.send(new ClientboundSetTitlesAnimationPacket(0, 10, 5));

        final CustomBossEvent finalStandStillBar = standStillBar;
        final ServerPlayer[] whoFinal = {who};

        Timer timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 检查计数器状态
                if (counter[0] == 0.0D) {
                    // On finishing, the boss bar is removed on the server thread and titles are
                    // cleared 500 ms later by a separate one-shot timer. This timer is stopped and
                    // the callback is submitted to the server thread, where world changes are
                    // made.
                    if (bossBar){
                        ServerPlayer done = whoFinal[0];
                        server.execute(() -> {
                            finalStandStillBar.removePlayer(done);
                            server.getCustomBossEvents().remove(finalStandStillBar);
                        });
                    }
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            whoFinal[0].connection.send(new ClientboundClearTitlesPacket(true));
                        }
                    }, 500);

                    timer.cancel();
                    server.submit(onCounterDone); // 触发完成回调
                    return;
                }

                // 位置变化检测
                Vec3 currPos = whoFinal[0].position();
                // A removed player object is replaced by the one the player list now holds for the
                // same UUID, and the wait goes on with it. That tick counts as neither still nor
                // moving.
                if (whoFinal[0].isRemoved()) {
                    ServerPlayer removed = whoFinal[0];
                    whoFinal[0] = server.getPlayerList().getPlayer(removed.getUUID());
                    // A player who left ends the wait.
                    if (whoFinal[0] == null) {
                        cleanupAndCancel(timer, finalStandStillBar, removed, server, onCancel);
                        return;
                    }
                } else if (lastPos[0].equals(currPos)) {
                    // A still tick takes 0.25 off counter, while any movement restarts counter at
                    // standStillTime and adds 0.25 to cancel. cancel is never reset, so with 15.0
                    // the wait is cancelled after 60 moving ticks in total, about 15 s of
                    // movement, even if they are not consecutive. Only position is compared, so
                    // turning the head does not count as moving.
                    counter[0] -= 0.25D;
                } else {
                    lastPos[0] = currPos;
                    counter[0] = standStillTime; // 移动时重置计时器
                    cancel[0]+=0.25;
                }
                if (cancel[0] >= standStillTime){
                    cleanupAndCancel(timer, finalStandStillBar, whoFinal[0], server, onCancel);
                }

                if (bossBar){
                    // Progress runs from 1.0 at the start down to 0.0 when counter reaches zero,
                    // and the bar update is handed to the server thread.
                    float progress = (float) (counter[0] / standStillTime);
                    server.execute(() -> finalStandStillBar.setProgress(progress));
                }

                whoFinal[0].connection.send(new ClientboundSetTitleTextPacket(
                        Component.translatable("moveyourhouse.is_moving_house.message").withStyle(ChatFormatting.GOLD)
                ));
            }
        }, 0, 250);
    }

    /**
     * Ends a wait without running the callback. It removes the boss bar when there is one and runs
     * onCancel, both on the server thread, clears titles after 500 ms and stops the timer.
     */
    private static void cleanupAndCancel(Timer timer, CustomBossEvent bossBar, ServerPlayer player, MinecraftServer server, Runnable onCancel) {
        // Bar removal and onCancel run through the server thread because the caller is a timer
        // thread. When called from genericChunkLoadTimeMove, onCancel releases the forced old
        // chunks.
        server.execute(() -> {
            if (bossBar != null) {
                bossBar.removePlayer(player);
                server.getCustomBossEvents().remove(bossBar);
            }
            onCancel.run();
        });
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                player.connection.send(new ClientboundClearTitlesPacket(true));
            }
        }, 500);
        // Cancelling the timer stops any later runs; a run already in progress still finishes.
        timer.cancel();
    }
}
