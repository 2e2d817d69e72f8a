/*
 * Checks that the block, item, config and mixins load, then covers house placement, the settings
 * and permission screens, the teleport switch and claim enter and leave messages, all through
 * Game's console lines. Most tests start from Game.house, with Alice's house at 0 64 0 and the
 * default claim of radius 8 and height 16, so expected coordinates are offsets from that point.
 * Screen buttons are addressed by the numbers the screen command prints.
 */
package com.github.mitetra.moveyourhouse;

import static com.github.mitetra.moveyourhouse.Game.has;
import static com.github.mitetra.moveyourhouse.Game.id;
import static com.github.mitetra.moveyourhouse.Game.screen;
import static org.junit.jupiter.api.Assertions.*;

import com.github.mitetra.moveyourhouse.client.gui.HouseConfigScreen;
import com.github.mitetra.moveyourhouse.client.gui.PermissionSettingsScreen;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent.HousePermissionEntry;
import com.github.mitetra.moveyourhouse.item.ClaimCoreItem;
import com.github.mitetra.moveyourhouse.registry.HouseBlockRegistries;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class HouseTest {
    @TempDir Path dir;

    @Test
    void job1_load() throws Exception {
        Game g = new Game(dir);
        // Listing the creative tab and pressing the move key with no house must not throw, and the
        // tab must list the house block.
        has(g.run("creative functional_blocks", "key key.moveyourhouse.move"), "moveyourhouse:house_block");
        assertInstanceOf(ClaimCoreItem.class, HouseBlockRegistries.HOUSE_BLOCK.asItem());
        // Loading the mod writes the default config into the run directory.
        assertTrue(Files.exists(Path.of(System.getProperty("game.runDir"), "config", "moveyourhouse.json")));
        assertEquals(8, Moveyourhouse.config.getCommonConfig().house_radius);
        // Collects the simple names of the mixin classes merged into the four target classes, read
        // from the MixinMerged annotation on merged methods. The set must match exactly, so a
        // missing mixin fails the test, and so does an extra one.
        Set<String> applied = Stream.of(Level.class, FlowingFluid.class, PlayerList.class, ServerPlayerGameMode.class)
                .flatMap(c -> Arrays.stream(c.getDeclaredMethods())).map(m -> m.getAnnotation(MixinMerged.class))
                .filter(Objects::nonNull).map(a -> a.mixin().replaceAll(".*\\.", "")).collect(Collectors.toSet());
        assertEquals(Set.of("FireProtectionMixin", "FlowingFluidMixin", "PlayerListMixin",
                "ServerPlayerInteractionManagerMixin"), applied);
    }

    @Test
    void job2_place_a_house() throws Exception {
        Game g = new Game(dir);
        // Placing the house is expected to turn both stone blocks into air and to leave the
        // bedrock in place.
        g.run("join Alice;setblock 3 64 3 minecraft:stone;setblock -8 80 8 minecraft:stone;setblock 2 70 2 minecraft:bedrock");
        has(g.run("Alice place moveyourhouse:house_block 0 64 0"), "[Alice] overlay: House placed at 0, 64, 0",
                "[Alice] respawn point: 0, 65, 0 in minecraft:overworld", "sound: minecraft:block.end_portal.spawn");
        assertEquals(new BlockPos(0, 64, 0), g.data().getHome(id("Alice")));
        assertSame(Level.OVERWORLD, g.data().getLevelHouse(id("Alice")));
        assertEquals("minecraft:air", g.block("3 64 3"));
        assertEquals("minecraft:air", g.block("-8 80 8"));
        assertEquals("minecraft:bedrock", g.block("2 70 2"));
        assertEquals("moveyourhouse:house_block", g.block("0 64 0"));
        // Re-placing after a break must succeed and hand nothing back, unlike a refused placement,
        // which reports got item.
        String again = g.run("Alice break 0 64 0;Alice place moveyourhouse:house_block 0 64 0");
        has(again, "[Alice] overlay: House placed at 0, 64, 0");
        assertFalse(again.contains("got item"), again);
    }

    /**
     * The rows cover a second house for the same owner, three spots 16 blocks from Alice's house
     * along different axes, and two heights near the bottom and the top of the world.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
            Alice | 30 64 0  | You can only have one house
            Bob   | 16 64 0  | Too close to the house of Alice
            Bob   | 0 64 -16 | Too close to the house of Alice
            Bob   | 16 80 16 | Too close to the house of Alice
            Bob   | 40 -55 0 | A house cannot be placed this close
            Bob   | 40 310 0 | A house cannot be placed this close""")
    void placement_refused(String who, String at, String msg) throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        // The target is cleared first, so the refusal, not an occupied block, accounts for nothing
        // being placed; the block item must come back to the player.
        has(g.run("setblock " + at + " minecraft:air", who + " place moveyourhouse:house_block " + at),
                "[" + who + "] overlay: " + msg, "[" + who + "] got item: moveyourhouse:house_block");
        assertEquals("minecraft:air", g.block(at));
        assertEquals(new BlockPos(0, 64, 0), g.data().getHome(id("Alice")));
        assertNull(g.data().getHome(id("Bob")));
    }

    @Test
    void job3_settings_screen() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        g.run("Alice use 0 64 0");
        assertInstanceOf(HouseConfigScreen.class, screen());
        has(g.run("screen"), "text: House Settings", "1: Permissions", "2: Teleport: OFF", "3: Close");
        g.run("click 3");
        assertNull(screen());
        // A second world in a subdirectory, where Alice owns the house and Bob holds every
        // permission. Bob joins first, so his is the client-side player whose screen is checked,
        // and using the block still fails because he is not the owner.
        Game b = new Game(dir.resolve("b"));
        b.run("join Bob;join Alice;Alice place moveyourhouse:house_block 0 64 0");
        b.data().addHomePermission(id("Alice"), id("Bob"), "Bob", true, true, true);
        has(b.run("Bob use 0 64 0"), "[Bob] overlay: This is not your house", "[Bob] use: FAIL");
        assertNull(screen());
    }

    @Test
    void job4_teleport_switch() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        // Button 2 on the settings screen toggles teleport; a later use of the block reopens the
        // screen so its state can be read.
        g.run("Alice use 0 64 0;click 2");
        assertTrue(g.data().isTeleportEnabled(id("Alice")));
        has(g.run("Bob suggest /house tp A"), "[Bob] suggestions: Alice");
        has(g.run("Alice use 0 64 0;screen"), "2: Teleport: ON");
        g.run("click 2");
        assertFalse(g.data().isTeleportEnabled(id("Alice")));
        // With teleport off, Alice drops out of the tp suggestions and the list is empty.
        has(g.run("Bob suggest /house tp A"), "[Bob] suggestions: \n");
    }

    @Test
    void job5_permission_screen() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        g.run("Alice /house add Bob;Alice use 0 64 0;click 1");
        assertInstanceOf(PermissionSettingsScreen.class, screen());
        // The newly added Bob has all three switches off; the buttons are numbered in row order,
        // followed by Close.
        has(g.run("screen"), "text: Bob", "1: Break: OFF", "2: Place: OFF", "3: Container: OFF", "4: Close");
        has(g.run("click 1"), "[Alice] overlay: Permissions changed");
        // After toggling break and container, place stays off, matching the entry checked below.
        has(g.run("click 3;screen"), "1: Break: ON", "2: Place: OFF", "3: Container: ON");
        assertEquals(new HousePermissionEntry(true, false, true),
                g.data().getPermissions(id("Alice")).get(0).housePermissionEntry());
    }

    @Test
    void job10_claim_messages() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        // Bob's house at 26 64 0 is allowed that far from Alice's, and its claim reaches down to x
        // 18.
        g.run("Bob goto 26 64 0;Bob place moveyourhouse:house_block 26 64 0");
        has(g.run("Bob goto 50 64 50"), "[Bob] overlay (green): Left the house of Bob");
        // 8 79 -8 is a corner of Alice's claim: 8 blocks out on each horizontal axis, and 79 is
        // the top layer for a house at y 64.
        has(g.run("Bob goto 8 79 -8"), "[Bob] overlay (green): Entered the house of Alice");
        // Moving within the same claim produces no message.
        assertFalse(g.run("Bob goto 7 70 -7").contains("overlay"));
        has(g.run("Bob goto 20 64 0"), "[Bob] overlay (green): Left the house of Alice, entered the house of Bob");
        // y 81 is above Bob's claim, so rising there counts as leaving.
        has(g.run("Bob goto 20 81 0"), "[Bob] overlay (green): Left the house of Bob");
    }
}
