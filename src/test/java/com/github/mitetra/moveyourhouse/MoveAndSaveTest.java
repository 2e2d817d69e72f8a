/*
 * Covers moving a house with the move key, cancelling a pending move by walking away or leaving,
 * and saving house data and reading it back with a fresh Game on the same directory. During a
 * timed wait a move keeps the chunks around the old house force-loaded. It then shifts the claim's
 * blocks to the new spot and releases those chunks, and the tests check the forced chunk set
 * before and after. loadTimeMoveUtil is called directly to test cancellation, with counters in
 * place of real move callbacks.
 */
package com.github.mitetra.moveyourhouse;

import static com.github.mitetra.moveyourhouse.Game.has;
import static com.github.mitetra.moveyourhouse.Game.id;
import static org.junit.jupiter.api.Assertions.*;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent.HousePermissionEntry;
import com.github.mitetra.moveyourhouse.util.Moveyourhousehelper;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoveAndSaveTest {
    @TempDir Path dir;

    @Test
    void job15_move_the_house() throws Exception {
        Game g = Game.house(dir, "Mover", "Walker");
        ServerLevel level = g.c.server().getLevel(Level.OVERWORLD);
        // A chest and planks inside the claim; after the move they should reappear shifted by +60
        // in x.
        g.run("setblock 3 64 3 minecraft:chest;setblock -2 80 8 minecraft:oak_planks;Mover goto 60 64 0");
        // The second press, from the same spot, waits on and must not move the house again.
        has(g.run("key key.moveyourhouse.move;key key.moveyourhouse.move;wait 1"), "[Mover] overlay: Your house will move here",
                "[Mover] boss bar shown", "[Mover] title: Moving house...");
        // After one second, the four chunks that the claim around 0 64 0 touches (chunks -1 and 0
        // on each axis, since x and z span -8..8) are held loaded.
        assertEquals(Set.of(new ChunkPos(-1, -1), new ChunkPos(-1, 0), new ChunkPos(0, -1), new ChunkPos(0, 0)),
                level.getForcedChunks());
        // Once the rest of the wait passes, the player is teleported onto the new house and the
        // chunks are released.
        has(g.run("wait 15"), "[Mover] boss bar removed", "[Mover] teleported to 60.0, 65.0, 0.0 in minecraft:overworld",
                "[Mover] respawn point: 60, 65, 0", "[Mover] overlay: House moved to 60, 64, 0",
                "sound: minecraft:block.end_portal.spawn at 60, 64, 0");
        assertEquals(Set.of(), level.getForcedChunks());
        assertEquals(new BlockPos(60, 64, 0), g.data().getHome(id("Mover")));
        assertEquals("moveyourhouse:house_block", g.block("60 64 0"));
        assertEquals("minecraft:chest", g.block("63 64 3"));
        // -2 80 8 shifted by +60 in x gives 58 80 8.
        assertEquals("minecraft:oak_planks", g.block("58 80 8"));
        assertEquals("minecraft:air", g.block("0 64 0"));
        assertEquals("minecraft:air", g.block("3 64 3"));
        // Meanwhile Walker's move is cancelled by walking: the old house's chunks are released.
        g.run("Walker goto 0 64 100;Walker place moveyourhouse:house_block 0 64 100;Walker goto 0 64 140");
        g.c.server().execute(() -> Moveyourhousehelper.handleMoveHouse(g.player("Walker")));
        // Eighty-five one-block steps, 0.2 s apart, carry him away from where the move started, so
        // the wait is cancelled.
        for (int x = 0; x < 85; x++) g.run("Walker goto " + x + " 64 140;wait 0.2");
        assertEquals(Set.of(), level.getForcedChunks());
        // Walker's home is unchanged and Mover's moved house is left untouched.
        assertEquals(new BlockPos(0, 64, 100), g.data().getHome(id("Walker")));
        assertEquals("moveyourhouse:house_block", g.block("60 64 0"));
        assertEquals("minecraft:chest", g.block("63 64 3"));
        // A second move right after the first is refused by the move cooldown.
        has(g.run("Mover goto 100 64 0;key key.moveyourhouse.move;tick 1"), "[Mover] overlay (red): Moving is cooling down: ");
    }

    @Test
    void moving_cancels_the_wait() throws Exception {
        Game g = new Game(dir);
        g.run("join Walker;join Leaver");
        AtomicBoolean done = new AtomicBoolean();
        AtomicInteger cancelled = new AtomicInteger();
        // Walker waits 1.0 s and Leaver 15.0 s; both callbacks only record an outcome, so nothing
        // is actually moved.
        Moveyourhousehelper.loadTimeMoveUtil(true, 1.0, g.player("Walker"), () -> done.set(true), cancelled::incrementAndGet);
        ServerPlayer leaver = g.player("Leaver");
        Moveyourhousehelper.loadTimeMoveUtil(true, 15.0, leaver, () -> done.set(true), cancelled::incrementAndGet);
        // Removing Leaver from the player list and discarding the entity leaves his wait with a
        // player who is gone.
        g.c.server().getPlayerList().getPlayers().remove(leaver);
        leaver.discard();
        // Walker moves 16 blocks in 0.1 s steps, 1.6 s in total, which is longer than his 1.0 s
        // wait.
        for (int i = 1; i < 17; i++) g.run("Walker goto " + i + " 64 0;wait 0.1");
        assertTrue(g.c.server().getCustomBossEvents().getEvents().isEmpty());
        // Both waits must cancel, Walker's by movement and Leaver's by his absence, and every boss
        // bar must be gone.
        assertEquals(2, cancelled.get());
        g.run("wait 1.5");
        // Even after waiting past both durations, no completion callback may have run.
        assertFalse(done.get());
    }

    @Test
    void job17_saved_data() throws Exception {
        Game g = Game.house(dir, "Alice", "Bob");
        // Alice turns teleport on (2), opens the permission screen (1) and switches Bob's break on
        // (1). Bob then places his own house in the nether.
        g.run("Alice /house add Bob;Alice use 0 64 0;click 2;click 1;click 1",
                "Bob goto 0 65 0 the_nether;Bob place moveyourhouse:house_block 0 64 0");
        g.data().setHouseRespawn(id("Alice"), id("Bob"));
        g.run("save");
        // A new Game on the same directory loads the saved file into a separate data object.
        HouseDataComponent d = new Game(dir).data();
        assertNotSame(g.data(), d);
        assertEquals(new BlockPos(0, 64, 0), d.getHome(id("Alice")));
        assertSame(Level.OVERWORLD, d.getLevelHouse(id("Alice")));
        // Bob's house was placed in the nether, and the saved level must come back as the same
        // key.
        assertSame(Level.NETHER, d.getLevelHouse(id("Bob")));
        assertEquals(new HousePermissionEntry(true, false, false), d.getPermissions(id("Alice")).get(0).housePermissionEntry());
        assertTrue(d.isTeleportEnabled(id("Alice")));
        assertEquals(id("Bob"), d.getHouseRespawn(id("Alice")));
    }
}
