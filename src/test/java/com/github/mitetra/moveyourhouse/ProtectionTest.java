/*
 * Tests claim protection: other players breaking, placing and using blocks in Alice's claim, fire
 * and fluid rules at the claim edge, and the house respawn choice read from the saved data file.
 * check builds a standard world, optionally grants Bob an entry with chosen switches, then runs a
 * row's lines and checks one output and optionally one block. The world has stone, a chest, a
 * crafting table, an enchanting table and a bed inside the claim. Permission switches are clicked
 * by number on the permission screen: 1 for break, 2 for place and 3 for container.
 */
package com.github.mitetra.moveyourhouse;

import static com.github.mitetra.moveyourhouse.Game.has;
import static com.github.mitetra.moveyourhouse.Game.id;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ProtectionTest {
    @TempDir Path dir;

    /** In Alice's claim; grant: none (empty), or an entry for Bob with the listed switches clicked on (0: none). */
    private void check(String grant, String lines, String out, String at, String block) throws Exception {
        Game g = Game.house(dir, "Alice", "Bob", "Carol");
        // Stone at 2 64 2 is also set in the nether at the same coordinates, where no claim
        // exists, for the cross-dimension rows.
        g.run("setblock 2 64 2 minecraft:stone;setblock 2 64 2 minecraft:stone the_nether;setblock 3 64 3 minecraft:chest",
                "setblock 5 64 5 minecraft:crafting_table;setblock 6 64 6 minecraft:enchanting_table;setblock 7 64 7 minecraft:red_bed");
        // An empty CSV cell arrives as null, so those rows give Bob no entry at all.
        if (grant != null) {
            g.run("Alice /house add Bob;Alice use 0 64 0;click 1");
            // Grant "0" adds Bob with every switch off; otherwise each listed number toggles that
            // switch on.
            for (String k : grant.split(" ")) if (!k.equals("0")) g.run("click " + k);
        }
        has(g.run(lines), out);
        // at is null for rows that check only the output.
        if (at != null) assertEquals(block, g.block(at));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
               | Bob break 2 64 2 | [Bob] overlay: No permission to break blocks here (Alice) | 2 64 2 | minecraft:stone
               | Alice /house add Carol;Bob break 2 64 2 | [Bob] break: refused | 2 64 2 | minecraft:stone
           2 3 | Bob break 2 64 2 | [Bob] break: refused | 2 64 2 | minecraft:stone
           1   | Bob break 2 64 2 | [Bob] break: broken  | 2 64 2 | minecraft:air
               | Alice break 2 64 2 | [Alice] break: broken | 2 64 2 | minecraft:air
               | Bob goto 2 65 2 the_nether;Bob break 2 64 2 | [Bob] break: broken | 2 64 2 the_nether | minecraft:air
               | Bob goto 0 65 0 the_nether;Bob place moveyourhouse:house_block 0 64 0;Carol break 2 64 2 | [Carol] overlay: No permission to break blocks here (Alice) | 2 64 2 | minecraft:stone""")
    void job11_break_protection(String grant, String lines, String out, String at, String block) throws Exception {
        check(grant, lines, out, at, block);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
               | Bob place stone 4 64 4 | [Bob] overlay: No permission to place blocks here (Alice) | 4 64 4 | minecraft:air
           1 3 | Bob place stone 4 64 4 | [Bob] place stone: FAIL    | 4 64 4 | minecraft:air
           2   | Bob place stone 4 64 4 | [Bob] place stone: SUCCESS | 4 64 4 | minecraft:stone
           2   | Bob place stone 3 65 3 | [Bob] overlay: No permission to use this here (Alice) | 3 65 3 | minecraft:air
               | Bob place stone 0 80 0 | [Bob] place stone: SUCCESS | 0 80 0 | minecraft:stone
               | Bob use 3 64 3 | [Bob] overlay: No permission to use this here (Alice) | |
           1 2 | Bob use 3 64 3 | [Bob] use: FAIL | |
           3   | Bob use 3 64 3 | [Bob] opened the chest at 3, 64, 3 | |
               | Bob use 5 64 5 | [Bob] use: PASS | |
               | Bob use 6 64 6 | [Bob] use: PASS | |
               | Bob use 7 64 7 | [Bob] use: PASS | |
               | Carol goto 0 65 40 the_nether;Carol place moveyourhouse:house_block 0 64 40;setblock 1 64 41 minecraft:red_bed the_nether;Carol use 1 64 41 | [Carol] use: FAIL | |""")
    void job12_place_and_use_protection(String grant, String lines, String out, String at, String block) throws Exception {
        check(grant, lines, out, at, block);
    }

    @Test
    void job13_fire() throws Exception {
        Game g = Game.house(dir, "Alice");
        // Inside the claim, fire at 6 64 6 and at 2 64 2 is expected to go out. Fire on netherrack
        // at 7 64 7, fire beside obsidian at 5 70 5, fire outside at 30 64 30 and fire in the
        // nether must all remain.
        g.run("setblock 6 64 6 minecraft:fire;setblock 7 63 7 minecraft:netherrack;setblock 7 64 7 minecraft:fire",
                "setblock 4 70 5 minecraft:obsidian;setblock 5 70 5 minecraft:fire",
                "setblock 2 65 2 minecraft:netherrack;setblock 2 64 2 minecraft:fire;setblock 30 64 30 minecraft:fire",
                "setblock 6 64 6 minecraft:fire the_nether");
        assertEquals("minecraft:air", g.block("6 64 6"));
        assertEquals("minecraft:fire", g.block("7 64 7"));
        assertEquals("minecraft:fire", g.block("5 70 5"));
        assertEquals("minecraft:air", g.block("2 64 2"));
        assertEquals("minecraft:fire", g.block("30 64 30"));
        assertEquals("minecraft:fire", g.block("6 64 6 the_nether"));
    }

    @Test
    void job14_fluids() throws Exception {
        Game g = Game.house(dir, "Alice");
        // Water set 3 blocks west of the claim edge should reach -9 but stop before -8. Water set
        // inside at -6 64 -6 reaches -8 64 -6, and in the nether, where there is no claim, water
        // reaches 8 64 0.
        g.run("setblock -11 64 0 minecraft:water;setblock -6 64 -6 minecraft:water;setblock 11 64 0 minecraft:water the_nether;tick 10");
        assertEquals("minecraft:water", g.block("-9 64 0"));
        assertEquals("minecraft:air", g.block("-8 64 0"));
        assertEquals("minecraft:water", g.block("-8 64 -6"));
        assertEquals("minecraft:water", g.block("8 64 0 the_nether"));
    }

    /**
     * One element of the saved respawn-choice array, naming which player respawns at whose house.
     */
    private static JsonObject choice(String player, String owner) {
        JsonObject o = new JsonObject();
        o.addProperty("playerUuid", id(player).toString());
        o.addProperty("ownerUuid", id(owner).toString());
        return o;
    }

    @Test
    void job16_house_respawn() throws Exception {
        // Saving once creates the data file, whose JSON the test then edits directly.
        Game.house(dir, "Alice", "Bob").run("save");
        Path f = dir.resolve("data/moveyourhouse_data.json");
        JsonObject j = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
        JsonArray r = new JsonArray();
        r.add(choice("Bob", "Alice"));
        // Carol's choice points at Dan, who owns no house.
        r.add(choice("Carol", "Dan"));
        j.add("playerHouseRespawn", r);
        Files.writeString(f, j.toString());
        Game g = new Game(dir);
        // Bob's first death after loading teleports him on top of Alice's house; later deaths
        // respawn him there directly.
        has(g.run("join Bob;join Carol;Bob goto 50 64 50;Bob die"), "[Bob] teleported to 0.0, 65.0, 0.0 in minecraft:overworld");
        assertEquals(new BlockPos(0, 65, 0), g.player("Bob").blockPosition());
        has(g.run("Bob goto 50 64 50;Bob die"), "[Bob] respawned at 0, 65, 0 in minecraft:overworld");
        has(g.run("Carol die"), "[Carol] respawned at 0, 64, 0");
        // Carol falls back to the default spawn at 0 64 0, and her choice is removed from the
        // data.
        assertFalse(g.data().hasHouseRespawn(id("Carol")));
    }
}
