/*
 * Keeps the mod's per-world record of player homes as Minecraft saved data: each owner's home
 * block and dimension, the players granted rights in that home, a teleport switch per home, and
 * which owner's home a player respawns at. Each map is keyed by player UUID and is written through
 * CODEC as a list of small entry records. Each method that changes a saved map calls setDirty so
 * the server writes the data back. getOwnerAt links the homes to the config by testing a position
 * against each home's box, sized by house_radius and house_height.
 */
package com.github.mitetra.moveyourhouse.data;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class HouseDataComponent extends SavedData {
    /**
     * withDefaultNamespace places this id in the minecraft namespace, and TYPE uses it to name the
     * stored data.
     */
    private static final Identifier DATA_NAME = Identifier.withDefaultNamespace("moveyourhouse_data");

    // 玩家主家数据
    private final Map<UUID, BlockPos> playerHomes = new HashMap<>();
    // 玩家最后位置数据
    private final Map<UUID, BlockPos> playerLastKnownLocation = new HashMap<>();
    // 玩家家权限数据
    public final Map<UUID, List<PermissionEntry>> houses = new HashMap<>();
    // 玩家所在家坐标所在维度
    private final Map<UUID, ResourceKey<Level>> levelHouse = new HashMap<>();
    // 传送开关数据
    private final Map<UUID, Boolean> houseTeleportEnabled = new HashMap<>();
    // 家重生数据
    private final Map<UUID, UUID> playerHouseRespawn = new HashMap<>();

    /**
     * Returns the live map, so edits made through it do not mark the data dirty by themselves.
     */
    public Map<UUID,List<PermissionEntry>> getHouses() {
        return houses;
    }

    /**
     * Each map is written as a list of entry records, and every list is optional with an empty
     * default, so stored data lacking a key loads as an empty map. The five fields must stay in
     * the same order as the private constructor's parameters, because apply passes them in that
     * order. playerLastKnownLocation has no field here and is never written.
     */
    public static final Codec<HouseDataComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            HomeEntry.CODEC.listOf().optionalFieldOf("playerHomes", List.of()).forGetter(data -> data.playerHomes
                        .entrySet().stream()
                        .map(HomeEntry::fromMapEntry)
                        .toList()),
            HousePermissionPlayerEntry.CODEC.listOf().optionalFieldOf("houses", List.of()).forGetter(data -> data.houses
                        .entrySet().stream()
                        .map(HousePermissionPlayerEntry::fromMapEntry)
                        .toList()),
            LevelHouse.CODEC.listOf().optionalFieldOf("levelHouse", List.of()).forGetter(data -> data.levelHouse
                        .entrySet().stream()
                        .map(LevelHouse::fromMapEntry)
                        .toList()),
            TeleportEntry.CODEC.listOf().optionalFieldOf("houseTeleportEnabled", List.of()).forGetter(data -> data.houseTeleportEnabled
                        .entrySet().stream()
                        .map(TeleportEntry::fromMapEntry)
                        .toList()),
            HouseRespawnEntry.CODEC.listOf().optionalFieldOf("playerHouseRespawn", List.of()).forGetter(data -> data.playerHouseRespawn
                        .entrySet().stream()
                        .map(HouseRespawnEntry::fromMapEntry)
                        .toList())
    ).apply(instance, HouseDataComponent::new));


    /**
     * Combines the id, the no-argument constructor used when the world has no stored data, and
     * CODEC; get hands this to the server's data storage.
     */
    public static final SavedDataType<HouseDataComponent> TYPE = new SavedDataType<>(
            DATA_NAME,
            HouseDataComponent::new,
            CODEC,
            DataFixTypes.LEVEL);


    /**
     * A fresh instance is marked dirty so it is written on the next save even while it is still
     * empty.
     */
    public HouseDataComponent() {
        setDirty();
    }

    /**
     * Called by CODEC to rebuild the maps from the decoded lists; if a UUID appears twice in one
     * list, the later entry wins through put.
     */
    private HouseDataComponent(
            List<HomeEntry> homes, List<HousePermissionPlayerEntry> housesList,
            List<LevelHouse> levelHouse, List<TeleportEntry> teleportList,
            List<HouseRespawnEntry> respawnList
    ) {
        for (HomeEntry entry : homes)
            playerHomes.put(entry.uuid(), entry.pos());

        // Each decoded permission list is copied into an ArrayList because the empty default is
        // List.of(), which cannot grow, and addHomePermission appends to the stored list.
        for (HousePermissionPlayerEntry entry : housesList)
            houses.put(entry.owner(), new ArrayList<>(entry.housePermissionEntry()));

        for (LevelHouse entry : levelHouse)
            this.levelHouse.put(entry.uuid(), entry.levelResourceKey());

        for (TeleportEntry entry : teleportList)
            houseTeleportEnabled.put(entry.uuid(), entry.enabled());

        for (HouseRespawnEntry entry : respawnList)
            playerHouseRespawn.put(entry.playerUuid(), entry.ownerUuid());

        // Marking dirty right after decoding makes the data be written again on the next save even
        // if nothing else changes.
        setDirty();
    }

    /**
     * Fills only the homes and permission maps; putAll stores the lists from housesMap themselves,
     * so later edits through this object change those same lists.
     */
    public HouseDataComponent(Map<UUID, BlockPos> homes, Map<UUID, List<PermissionEntry>> housesMap, Map<UUID, HouseStructureMap> pendingStructures) {
        playerHomes.putAll(homes);
        houses.putAll(housesMap);

        setDirty();
    }

    // 获取存储数据
    public static HouseDataComponent get(MinecraftServer server) {
        // Loads the data from the server's storage on the first call, or builds it with the
        // no-argument constructor when none is stored, and returns that instance on later calls.
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Overwrites any earlier home; the dimension is kept in a separate map, so getOwnerAt finds
     * this home only after setLevelHouse has also been called for the player.
     */
    public void setHome(UUID playerId, BlockPos pos) {
        playerHomes.put(playerId, pos);
        setDirty();
    }

    public BlockPos getHome(UUID playerId) {
        // Null when the player has no home.
        return playerHomes.get(playerId);
    }

    public boolean hasHome(UUID playerId) {
        return playerHomes.containsKey(playerId);
    }

    public void setLevelHouse(UUID playerId, ResourceKey<Level> levelResourceKey) {
        levelHouse.put(playerId, levelResourceKey);
        setDirty();
    }

    public ResourceKey<Level> getLevelHouse(UUID playerId) {
        return levelHouse.get(playerId);
    }

    public boolean hasLevelHouse(UUID playerId) {
        return levelHouse.containsKey(playerId);
    }

    public boolean isTeleportEnabled(UUID owner) {
        // Owners whose switch was never set count as disabled.
        return houseTeleportEnabled.getOrDefault(owner, false);
    }

    public void setTeleportEnabled(UUID owner, boolean enabled) {
        houseTeleportEnabled.put(owner, enabled);
        setDirty();
    }

    /**
     * Builds a new list of the owners whose switch is on, in HashMap order; owners set to false
     * are left out but stay in the map.
     */
    public List<UUID> getTeleportEnabledHouses() {
        List<UUID> result = new ArrayList<>();
        for (Map.Entry<UUID, Boolean> entry : houseTeleportEnabled.entrySet()) {
            if (entry.getValue())
                result.add(entry.getKey());
        }
        return result;
    }

    // 家重生相关方法
    public UUID getHouseRespawn(UUID playerUuid) {
        // Maps a player to the owner whose home they respawn at; null when none is set.
        return playerHouseRespawn.get(playerUuid);
    }

    public void setHouseRespawn(UUID playerUuid, UUID ownerUuid) {
        playerHouseRespawn.put(playerUuid, ownerUuid);
        setDirty();
    }

    /**
     * Marks the data dirty even when the player had no entry.
     */
    public void removeHouseRespawn(UUID playerUuid) {
        playerHouseRespawn.remove(playerUuid);
        setDirty();
    }

    public boolean hasHouseRespawn(UUID playerUuid) {
        return playerHouseRespawn.containsKey(playerUuid);
    }

    /**
     * Appends without looking for an existing entry, so granting the same player twice leaves two
     * entries; an owner without a list gets a new one first.
     */
    public void addHomePermission(UUID owner, UUID playerUUID, String playerName,boolean allowBreak, boolean allowPlace,boolean allowContainer) {
        List<PermissionEntry> permissionList = houses.computeIfAbsent(owner, k -> new ArrayList<>());

        HousePermissionEntry houseEntry = new HousePermissionEntry(allowBreak, allowPlace, allowContainer);
        PermissionEntry newEntry = new PermissionEntry(playerUUID, playerName, houseEntry);

        permissionList.add(newEntry);
        setDirty();
    }

    /**
     * Only playerUUID is matched, so the name and the three flags have no effect, and every entry
     * for that player is removed; an owner with no list is left without one.
     */
    public void removeHomePermission(UUID owner, UUID playerUUID, String playerName,boolean allowBreak, boolean allowPlace, boolean allowContainer) {
        List<PermissionEntry> permissionList = houses.get(owner);
        if (permissionList != null)
            permissionList.removeIf(entry -> entry.playerUUID().equals(playerUUID));
        setDirty();
    }

    /**
     * An unknown owner gets a new empty list stored in houses and returned, so the caller always
     * receives a non-null live list, and CODEC then writes that owner with no permissions.
     */
    public List<PermissionEntry> getPermissions(UUID owner) {
        return houses.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    // 添加删除家方法
    public void removeHome(UUID playerId) {
        // Drops the home and its permission list but keeps the dimension, teleport switch and any
        // respawn entries that point to this owner.
        playerHomes.remove(playerId);
        houses.remove(playerId);
        setDirty();
    }

    public Map<UUID, BlockPos> getAllHomes() {
        return playerHomes;
    }

    /**
     * Kept only in memory and not marked dirty; a null position removes the entry instead of
     * storing null.
     */
    public void setLastKnownLocation(UUID playerId, BlockPos pos) {
        if (pos == null) {
            playerLastKnownLocation.remove(playerId);
        } else {
            playerLastKnownLocation.put(playerId, pos);
        }
    }

    public BlockPos getLastKnownLocation(UUID playerId) {
        return playerLastKnownLocation.get(playerId);
    }

    // 根据位置查找家的所有者
    public UUID getOwnerAt(BlockPos pos, ResourceKey<Level> dimension) {
        // Returns the first home in that dimension whose area contains pos, or null if none does.
        // The area is a square of house_radius blocks each way in X and Z around the center, so a
        // radius of 8 spans 17 blocks per side. Where two areas overlap, which owner is returned
        // depends on HashMap iteration order.
        final int HORIZONTAL_RADIUS = Moveyourhouse.config.getCommonConfig().house_radius;
        // The vertical test measures from the block above pos: with a center at y 64 and a height
        // of 16, heightDiff is pos.y + 1 - 64, so positions at y 63 through 79 match.
        final int VERTICAL_HEIGHT = Moveyourhouse.config.getCommonConfig().house_height;

        for (Map.Entry<UUID, BlockPos> entry : getAllHomes().entrySet()) {
            UUID ownerUuid = entry.getKey();
            BlockPos center = entry.getValue();
            // A home with no recorded dimension gets null here and is skipped for any non-null
            // dimension.
            if (levelHouse.get(ownerUuid) != dimension) continue;

            // 计算水平方向的距离
            int distX = Math.abs(pos.getX() - center.getX());
            int distZ = Math.abs(pos.getZ() - center.getZ());

            // 检查水平范围
            if (distX <= HORIZONTAL_RADIUS && distZ <= HORIZONTAL_RADIUS) {
                // 只检查中心方块上方的区域，高度范围为0到HEIGHT格
                int heightDiff = pos.above().getY() - center.getY();

                // 检查垂直范围
                if (heightDiff >= 0 && heightDiff <= VERTICAL_HEIGHT)
                    return ownerUuid;
            }
        }
        // Also reached when no homes exist at all.
        return null;
    }

    /**
     * One playerHomes entry as saved; like the other entry records, it writes the UUID in its text
     * form.
     */
    public record HomeEntry(UUID uuid, BlockPos pos) {
        public static final Codec<HomeEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("uuid")
                        .forGetter(HomeEntry::uuid),
                BlockPos.CODEC.fieldOf("pos")
                        .forGetter(HomeEntry::pos)
        ).apply(instance, HomeEntry::new));

        public static HomeEntry fromMapEntry(Map.Entry<UUID,BlockPos> entry) {
            return new HomeEntry(entry.getKey(), entry.getValue());
        }
    }

    /**
     * One owner's permission list as stored under "houses"; a missing playerPermissionEntry
     * decodes to an empty list.
     */
    public record HousePermissionPlayerEntry(UUID owner, List<PermissionEntry> housePermissionEntry) {
        private static final Int2ObjectMap<PermissionEntry> housePlayerMap = new Int2ObjectOpenHashMap<>();
        private static final Codec<List<PermissionEntry>> PLAYER_ENTRY = PermissionEntry.CODEC.listOf();
        public static final Codec<HousePermissionPlayerEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString,UUID::toString).fieldOf("owner").forGetter(HousePermissionPlayerEntry::owner),
                PLAYER_ENTRY.optionalFieldOf("playerPermissionEntry",List.of()).forGetter(HousePermissionPlayerEntry::housePermissionEntry)
        ).apply(instance,HousePermissionPlayerEntry::new));

        /**
         * Passes the owner's list itself rather than a copy.
         */
        public static HousePermissionPlayerEntry fromMapEntry(Map.Entry<UUID, List<PermissionEntry>> entry) {
            return new HousePermissionPlayerEntry(entry.getKey(), entry.getValue());
        }

    }

    public record PermissionEntry(UUID playerUUID, String playerName,HousePermissionEntry housePermissionEntry) {
        /**
         * The saved form; all three fields are required.
         */
        public static final Codec<PermissionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("playerUUID")
                        .forGetter(PermissionEntry::playerUUID),
                Codec.STRING.fieldOf("playerName")
                        .forGetter(PermissionEntry::playerName),
                HousePermissionEntry.CODEC.fieldOf("house_permission")
                        .forGetter(PermissionEntry::housePermissionEntry)
        ).apply(instance, PermissionEntry::new));

        /**
         * The network form writes the UUID, the name and then the flags, and the reading side must
         * decode them in that same order.
         */
        public static final StreamCodec<FriendlyByteBuf, PermissionEntry> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, PermissionEntry::playerUUID,
                ByteBufCodecs.STRING_UTF8,PermissionEntry::playerName,
                HousePermissionEntry.STREAM_CODEC, PermissionEntry::housePermissionEntry,
                PermissionEntry::new);

        /**
         * Ignores the entry's key and takes only its flags, pairing them with the given UUID and
         * name.
         */
        public static PermissionEntry fromMapEntry(UUID playerUUID, String playerName, Map.Entry<UUID,HousePermissionEntry> entry) {
            return new PermissionEntry(playerUUID, playerName, entry.getValue());
        }
    }

    /**
     * The is-prefixed methods return the same values as the record accessors.
     */
    public record HousePermissionEntry(boolean allowBreak, boolean allowPlace, boolean allowContainer) {
        public boolean isAllowBreak() {
            return allowBreak;
        }

        public boolean isAllowPlace() {
            return allowPlace;
        }

        public boolean isAllowContainer() {
            return allowContainer;
        }

        /**
         * allowPlace may be missing and then reads as false, while allowBreak and allowContainer
         * are required, so an entry without either of them fails to decode.
         */
        public static final Codec<HousePermissionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.fieldOf("allowBreak")
                        .forGetter(HousePermissionEntry::allowBreak),
                Codec.BOOL.optionalFieldOf("allowPlace", false)
                        .forGetter(HousePermissionEntry::allowPlace),
                Codec.BOOL.fieldOf("allowContainer")
                        .forGetter(HousePermissionEntry::allowContainer)
        ).apply(instance, HousePermissionEntry::new));

        /**
         * Three booleans in the fixed order break, place, container; changing that order changes
         * the wire layout.
         */
        public static final StreamCodec<FriendlyByteBuf, HousePermissionEntry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, HousePermissionEntry::allowBreak,
                ByteBufCodecs.BOOL, HousePermissionEntry::allowPlace,
                ByteBufCodecs.BOOL, HousePermissionEntry::allowContainer,
                HousePermissionEntry::new);

        /**
         * Builds a new record with the same three flags as the entry's value; the key is not used.
         */
        public static HousePermissionEntry fromMapEntry(Map.Entry<UUID,HousePermissionEntry> entry) {
            return new HousePermissionEntry(entry.getValue().allowBreak(),entry.getValue().allowPlace(),entry.getValue().allowContainer());
        }
    }

    /**
     * Links an owner to the dimension of their home, with the key stored as the dimension's
     * registry id.
     */
    public record LevelHouse(UUID uuid, ResourceKey<Level> levelResourceKey) {
        public static final Codec<LevelHouse> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("uuid")
                        .forGetter(LevelHouse::uuid),
                ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension")
                        .forGetter(LevelHouse::levelResourceKey)
        ).apply(instance, LevelHouse::new));

        public static LevelHouse fromMapEntry(Map.Entry<UUID, ResourceKey<Level>> entry) {
            return new LevelHouse(entry.getKey(), entry.getValue());
        }
    }

    // 传送开关条目
    public record TeleportEntry(UUID uuid, boolean enabled) {
        /**
         * One owner's teleport switch as saved; both fields are required.
         */
        public static final Codec<TeleportEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("uuid")
                        .forGetter(TeleportEntry::uuid),
                Codec.BOOL.fieldOf("enabled")
                        .forGetter(TeleportEntry::enabled)
        ).apply(instance, TeleportEntry::new));

        public static TeleportEntry fromMapEntry(Map.Entry<UUID, Boolean> entry) {
            return new TeleportEntry(entry.getKey(), entry.getValue());
        }
    }

    // 家重生条目
    public record HouseRespawnEntry(UUID playerUuid, UUID ownerUuid) {
        /**
         * Pairs a player with the owner whose home they respawn at; both UUIDs are stored as text
         * and both are required.
         */
        public static final Codec<HouseRespawnEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("playerUuid")
                        .forGetter(HouseRespawnEntry::playerUuid),
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("ownerUuid")
                        .forGetter(HouseRespawnEntry::ownerUuid)
        ).apply(instance, HouseRespawnEntry::new));

        public static HouseRespawnEntry fromMapEntry(Map.Entry<UUID, UUID> entry) {
            return new HouseRespawnEntry(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Pairs an owner with a captured set of blocks keyed by position.
     */
    public record HouseStructure(UUID owner, HouseStructureMap houseStructureMap) {
        public static final Codec<HouseStructure> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString,UUID::toString).fieldOf("owner")
                        .forGetter(HouseStructure::owner),
                HouseStructureMap.CODEC.fieldOf("houseStructureMap")
                        .forGetter(HouseStructure::houseStructureMap)
        ).apply(instance, HouseStructure::new));

        public static HouseStructure fromMapEntry(Map.Entry<UUID, HouseStructureMap> entry) {
            return new HouseStructure(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Two maps keyed by position, one holding the block state and one holding an NBT compound for
     * each position; both fields are required when decoding.
     */
    public record HouseStructureMap(Map<BlockPos, BlockState> homeBlockState, Map<BlockPos, CompoundTag> homeBlockTag) {
        public static final Codec<HouseStructureMap> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(BlockPos.CODEC,BlockState.CODEC)
                        .fieldOf("home_BlockState").forGetter(HouseStructureMap::homeBlockState),
                Codec.unboundedMap(BlockPos.CODEC,CompoundTag.CODEC)
                        .fieldOf("home_BlockCompoundTag").forGetter(HouseStructureMap::homeBlockTag)
        ).apply(instance,HouseStructureMap::new));
    }

    /**
     * Has the same shape and field names as LevelHouse, pairing a UUID with a dimension key.
     */
    public record HomeDimension(UUID uuid, ResourceKey<Level> dimensionKey) {
        public static final Codec<HomeDimension> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("uuid")
                        .forGetter(HomeDimension::uuid),
                ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension")
                        .forGetter(HomeDimension::dimensionKey)
        ).apply(instance, HomeDimension::new));

        public static HouseDataComponent.HomeDimension fromMapEntry(Map.Entry<UUID, ResourceKey<Level>> entry) {
            return new HouseDataComponent.HomeDimension(entry.getKey(), entry.getValue());
        }
    }
}
