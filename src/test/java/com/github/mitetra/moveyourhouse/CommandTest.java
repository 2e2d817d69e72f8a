/*
 * Drives /house subcommands through the console-backed Game. The tests check chat and overlay
 * text, the stored permission list and player positions. Each test builds a fresh world in its own
 * temporary directory with Game.house, which places the first player's house at 0 64 0. The
 * cooldown test writes into private recentRequests maps through reflection to fake an earlier use,
 * so it can check the remaining times without waiting.
 */
package com.github.mitetra.moveyourhouse;

import static com.github.mitetra.moveyourhouse.Game.has;
import static com.github.mitetra.moveyourhouse.Game.id;
import static org.junit.jupiter.api.Assertions.*;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent.PermissionEntry;
import com.github.mitetra.moveyourhouse.util.Moveyourhousehelper;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    /**
     * JUnit gives each test a new directory, so worlds and saved data do not carry over between
     * tests.
     */
    @TempDir Path dir;

    private static List<String> names(Game g) {
        // Keeps the stored order of Alice's permission list, which the assertions compare exactly.
        return g.data().getPermissions(id("Alice")).stream().map(PermissionEntry::playerName).toList();
    }

    @Test
    void job6_house_add() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob", "Carol");
        // Opens the settings screen and clicks button 1, so the permission screen is already open
        // when Bob is added; the next line expects it to show him with every switch off.
        g.run("Alice use 0 64 0;click 1");
        has(g.run("Alice /house add Bob;screen"), "[Alice] chat: Added Bob to your house", "text: Bob", "1: Break: OFF");
        // @a matches all three players, including Alice and the already-added Bob, and the message
        // counts 3. The list afterwards still holds each name once, with Bob first from the
        // earlier add.
        has(g.run("Alice /house add @a"), "[Alice] chat: Added 3 players to your house");
        assertEquals(List.of("Bob", "Alice", "Carol"), names(g));
        // Index 2 is Carol, added through @a, whose container switch starts off.
        assertFalse(g.data().getPermissions(id("Alice")).get(2).housePermissionEntry().allowContainer());
    }

    @Test
    void job7_house_remove() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob", "Carol", "Dan");
        g.run("Alice /house add @a");
        has(g.run("Alice /house remove Carol"), "[Alice] chat: Removed Carol from your house");
        assertEquals(List.of("Alice", "Bob", "Dan"), names(g));
        // Removing a name that is no longer listed reports that nobody was removed instead of
        // failing.
        has(g.run("Alice /house remove Carol"), "[Alice] chat: Nobody was removed from your house");
        has(g.run("Alice /house remove @a"), "[Alice] chat: Removed 3 players from your house");
        assertEquals(List.of(), names(g));
    }

    @Test
    void job8_house_teleport() throws Exception {
        Game g = Game.house(dir, "Hana", "Kim");
        // Hana starts in the nether and still lands one block above her overworld house block, at
        // y 65.
        has(g.run("Hana goto 50 70 50 the_nether;Hana /house"), "[Hana] teleported to 0.0, 65.0, 0.0 in minecraft:overworld");
        // Kim owns no house, so /house has nowhere to send him.
        has(g.run("Kim /house"), "[Kim] overlay (red): Teleport failed");
        String o = g.run("Hana goto 50 64 50;Hana /house");
        // The second /house hits the cooldown set by the first one. The remaining time reads 5 min
        // 0 s, or 4 min 59 s if a second boundary passed in between.
        assertTrue(o.matches("(?s).*\\[Hana] overlay \\(red\\): Teleport is cooling down: (5 min 0|4 min 59) s left.*"), o);
        // A refused teleport leaves Hana where she stood.
        assertEquals(new BlockPos(50, 64, 50), g.player("Hana").blockPosition());
    }

    @Test
    void job9_house_tp() throws Exception {
        Game g = Game.house(dir, "Ivy", "Jay", "Ian");
        // Ivy enables teleport with button 2. Ian places a house but never enables teleport, so
        // only Ivy should be suggested and accepted.
        g.run("Ivy use 0 64 0;click 2;Ian goto 40 64 0;Ian place moveyourhouse:house_block 40 64 0;Jay goto 90 64 90");
        has(g.run("Jay suggest /house tp I"), "[Jay] suggestions: Ivy\n");
        has(g.run("Jay /house tp Ian"), "[Jay] overlay (red): No house of Ian open for teleport");
        assertEquals(new BlockPos(90, 64, 90), g.player("Jay").blockPosition());
        has(g.run("Jay /house tp Ivy"), "[Jay] teleported to 0.0, 65.0, 0.0 in minecraft:overworld",
                "[Jay] overlay (green): Teleported to the house of Ivy");
        has(g.run("Jay /house tp Ivy"), "[Jay] overlay (red): Teleport is cooling down: ");
    }

    @SuppressWarnings("unchecked")
    private static void lastUse(Class<?> c, String who, long secondsAgo) throws Exception {
        var f = c.getDeclaredField("recentRequests");
        f.setAccessible(true);
        ((Map<UUID, Long>) f.get(null)).put(id(who), Instant.now().getEpochSecond() - secondsAgo);
    }

    @Test
    void cooldowns() throws Exception {
        Game g = Game.house(dir, "Pia");
        g.run("Pia goto 60 64 0");
        // Both maps are set to 125 s ago. The two teleport messages then show about 300 - 125 =
        // 175 s (2 min 55 s), and the move message 600 - 125 = 475 s (7 min 55 s); the 5[45]
        // pattern allows for a tick crossing a second.
        lastUse(Moveyourhouse.class, "Pia", 125);
        lastUse(Moveyourhousehelper.class, "Pia", 125);
        String o = g.run("Pia /house;Pia /house tp Pia;key key.moveyourhouse.move;tick 1");
        assertTrue(o.matches("(?s).*(Teleport is cooling down: 2 min 5[45] s left.*){2}.*"), o);
        assertTrue(o.matches("(?s).*Moving is cooling down: 7 min 5[45] s left.*"), o);
        // The refused move leaves the home at its original spot.
        assertEquals(new BlockPos(0, 64, 0), g.data().getHome(id("Pia")));
        // 301 s is just past the 300 s teleport cooldown, so /house goes through again.
        lastUse(Moveyourhouse.class, "Pia", 301);
        has(g.run("Pia /house"), "[Pia] teleported to 0.0, 65.0, 0.0");
    }
}
