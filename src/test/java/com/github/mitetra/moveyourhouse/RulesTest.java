/*
 * Unit-level checks on the config loader, the claim bounds, the network payload codecs and the
 * saved data codec, without scripted players. A Console is created once before all tests, so the
 * game is booted for the codecs and the payload registries. load writes a config file under the
 * test directory and points game.runDir at it while Config loads, then restores the property.
 */
package com.github.mitetra.moveyourhouse;

import static com.github.mitetra.moveyourhouse.Game.id;
import static org.junit.jupiter.api.Assertions.*;

import com.github.mitetra.moveyourhouse.config.CommonConfig;
import com.github.mitetra.moveyourhouse.config.Config;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent.HousePermissionEntry;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent.PermissionEntry;
import com.github.mitetra.moveyourhouse.pack.*;
import com.github.mitetra.moveyourhouse.pack.syncpermission.*;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

class RulesTest {
    static final UUID A = id("Alice"), B = id("Bob");
    @TempDir Path dir;

    @BeforeAll
    static void boot(@TempDir Path d) {
        // Creating the console boots the game once for the whole class; the instance itself is not
        // kept.
        new Console(d);
    }

    private CommonConfig load(String json) throws Exception {
        Path file = dir.resolve("config/moveyourhouse.json");
        // null skips writing, so the loader finds no file.
        if (json != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        }
        String old = System.getProperty("game.runDir");
        // The config sits under game.runDir/config, so the property is switched only around the
        // load.
        System.setProperty("game.runDir", dir.toString());
        try {
            Config c = new Config();
            c.load();
            return c.getCommonConfig();
        } finally {
            System.setProperty("game.runDir", old);
        }
    }

    @ParameterizedTest
    @CsvSource({"30, 60, 24, 48", "7, 15, 8, 16", "24, 16, 24, 16", "8, 48, 8, 48"})
    void config_clamps(int r, int h, int wantR, int wantH) throws Exception {
        CommonConfig c = load("{\"moveyourhouse\":{\"house_radius\":" + r + ",\"house_height\":" + h
                + ",\"ignitable_blocks\":[\"minecraft:stone\"]}}");
        assertEquals(wantR, c.house_radius);
        assertEquals(wantH, c.house_height);
        assertEquals(List.of("minecraft:stone"), c.ignitable_blocks);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"{\"house_radius\":20,\"house_height\":20}", "''", "{\"moveyourhouse\":[1]}", "{\"moveyourhouse\":{"})
    void config_broken_keeps_defaults(String json) throws Exception {
        CommonConfig c = load(json);
        assertEquals(8, c.house_radius);
        assertEquals(16, c.house_height);
        assertTrue(c.ignitable_blocks.contains("minecraft:netherrack"));
    }

    @Test
    void config_missing_is_written() throws Exception {
        // With no file present, the defaults are written under the moveyourhouse object, and a
        // second load reads them back.
        load(null);
        var o = JsonParser.parseString(Files.readString(dir.resolve("config/moveyourhouse.json"))).getAsJsonObject()
                .getAsJsonObject("moveyourhouse");
        assertEquals(8, o.get("house_radius").getAsInt());
        assertEquals(16, o.get("house_height").getAsInt());
        assertEquals(16, load(null).house_height);
    }

    @ParameterizedTest
    @CsvSource({"0,64,0,true", "8,63,-8,true", "-8,79,8,true", "9,64,0,false", "0,70,-9,false", "0,62,0,false", "0,80,0,false"})
    void owner_at(int x, int y, int z, boolean inside) {
        HouseDataComponent data = new HouseDataComponent();
        data.setHome(A, new BlockPos(0, 64, 0));
        data.setLevelHouse(A, Level.OVERWORLD);
        assertEquals(inside ? A : null, data.getOwnerAt(new BlockPos(x, y, z), Level.OVERWORLD));
        // The same position in another dimension never has an owner.
        assertNull(data.getOwnerAt(new BlockPos(x, y, z), Level.NETHER));
    }

    static Stream<CustomPacketPayload> payloads() {
        return Stream.of(
                new SyncPermissionListPayload(A, List.of(new PermissionEntry(B, "Bob", new HousePermissionEntry(true, false, true)),
                        new PermissionEntry(A, "Alice", new HousePermissionEntry(false, true, false)),
                        new PermissionEntry(id("Carol"), "Carol", new HousePermissionEntry(false, false, true)))),
                new OpenPermissionScreenPackets(A, true),
                new PermissionUpdatePayload(A, B, "Bob", false, true, true),
                new TeleportTogglePayload(A, true),
                new MoveYourHousePackets(new BlockPos(-3, 70, 12)),
                new RequestPermissionListPayload(B));
    }

    @ParameterizedTest
    @MethodSource("payloads")
    void payload_round_trips(CustomPacketPayload p) {
        // The two server-to-client payloads use the clientbound registry and the rest use the
        // serverbound one. Each must decode equal to the original and consume the whole buffer.
        PayloadTypeRegistry r = p instanceof SyncPermissionListPayload || p instanceof OpenPermissionScreenPackets
                ? PayloadTypeRegistry.clientboundPlay() : PayloadTypeRegistry.serverboundPlay();
        FriendlyByteBuf buf = r.encode(p);
        assertEquals(p, r.decode(p.type().id(), buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void saved_data_codec() {
        String entry = "{\"houses\":[{\"owner\":\"" + A + "\",\"playerPermissionEntry\":[{\"playerUUID\":\"" + B
                + "\",\"playerName\":\"Bob\",\"house_permission\":{\"allowBreak\":true,\"allowContainer\":true}}]}]}";
        HouseDataComponent d = HouseDataComponent.CODEC.decode(JsonParser.parseString(entry));
        assertEquals(new HousePermissionEntry(true, false, true), d.getPermissions(A).get(0).housePermissionEntry());
        assertTrue(d.getAllHomes().isEmpty());
        assertThrows(IllegalStateException.class, () -> HouseDataComponent.CODEC.decode(
                JsonParser.parseString(entry.replace("\"allowBreak\":true,", ""))));
        d.getPermissions(A).add(new PermissionEntry(A, "Alice", new HousePermissionEntry(false, true, false)));
        // Encoding and then decoding must give back a permission list equal to the one
        // getPermissions(A) returns.
        assertEquals(d.getPermissions(A), HouseDataComponent.CODEC.decode(HouseDataComponent.CODEC.encode(d)).getPermissions(A));
    }
}
