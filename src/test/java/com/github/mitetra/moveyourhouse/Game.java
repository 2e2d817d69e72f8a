/*
 * Wraps one Console on a world directory, so tests can script joins, commands, clicks and waits as
 * text lines and read back what they print. run captures System.out around each batch of lines.
 * The static helpers give offline player UUIDs, the open client screen and a substring assertion.
 * A second Game on the same directory reads what the first one saved.
 */
package com.github.mitetra.moveyourhouse;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in game on one world dir, driven by console lines. */
final class Game {
    final Console c;

    Game(Path dir) {
        c = new Console(dir);
    }

    /** Joins the players (the first is the client's) and the first places a house at 0 64 0. */
    static Game house(Path dir, String... names) throws Exception {
        Game g = new Game(dir);
        for (String n : names) g.run("join " + n);
        // The first name always gets its house at 0 64 0, which the tests treat as the claim
        // centre.
        g.run(names[0] + " place moveyourhouse:house_block 0 64 0");
        return g;
    }

    /** Runs the lines (';' also separates lines) and returns what they printed. */
    String run(String... lines) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // An autoflushing stream into the buffer; the finally block restores the original stream
        // even if a line throws.
        System.setOut(new PrintStream(buf, true, UTF_8));
        try {
            // Each argument may hold several lines joined by ';', so run("a;b", "c") runs a, b and
            // c in that order.
            for (String l : lines) for (String s : l.split(";")) c.run(s);
        } finally {
            System.setOut(old);
        }
        return buf.toString(UTF_8);
    }

    String block(String at) throws Exception {
        String o = run("block " + at).trim();
        // Keeps whatever follows the last space of the trimmed output, which the tests compare
        // against block ids.
        return o.substring(o.lastIndexOf(' ') + 1);
    }

    HouseDataComponent data() {
        return HouseDataComponent.get(c.server());
    }

    ServerPlayer player(String name) {
        return c.server().getPlayerList().getPlayerByName(name);
    }

    static UUID id(String name) {
        // Uses the same name-based derivation as offline-mode players, so a test can compute a
        // player's id without the player entity.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    static void has(String out, String... parts) {
        // The message supplier builds the missing part plus the full output only when the
        // assertion fails.
        for (String p : parts) assertTrue(out.contains(p), () -> "no <" + p + "> in:\n" + out);
    }
}
