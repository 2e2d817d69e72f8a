// Stand-in for Minecraft (the game): starts the stand-in game on RUN_DIR (system property game.runDir) and reads
// console lines from standard input until its end, then saves and exits.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of(System.getProperty("game.runDir", "run"), "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                console.run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        console.server().saveEverything();
        System.out.println("saved, bye");
        System.exit(0);
    }
}
