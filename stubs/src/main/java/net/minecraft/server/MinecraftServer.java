// Stand-in for Minecraft (the game): the integrated server with the overworld and the nether, a task queue,
// players, commands and, under its world folder, saved data, the levels' set blocks and respawn points.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Services services = new Services(new UserNameToIdResolver());
    private final CustomBossEvents customBossEvents = new CustomBossEvents();
    private final DimensionDataStorage dataStorage;
    private final Commands commands = new Commands();
    private final Path worldDir;

    /** worldDir holds data/ with the saved data, blocks/<dimension>.txt and respawn_points.txt. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Only these two levels exist; the game also has the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        for (ServerLevel level : levels.values()) level.loadBlocks(readLines(blocksFile(level)));
        playerList.loadRespawnPoints(readLines(worldDir.resolve("respawn_points.txt")));
        dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return key == null ? null : levels.get(key);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Services services() {
        return services;
    }

    public CustomBossEvents getCustomBossEvents() {
        return customBossEvents;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Runs the task on the server thread at the next tick; safe from any thread. */
    public void execute(Runnable task) {
        // Always queued for the next tick here, while the game runs the task at once when called
        // on the server thread outside another task.
        tasks.add(task);
    }

    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // If the task throws, tickServer prints the error and this future never completes, while
        // the game's future completes exceptionally.
        tasks.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** One tick: queued tasks, then each level (fluids), then END_LEVEL_TICK for each level. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                System.out.println("error in a server task: " + e);
            }
        }
        // Only the end-of-level-tick event fires here, not the game's start and end server tick or
        // start level tick events.
        for (ServerLevel level : levels.values()) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
    }

    /** Saves the dirty saved data, each level's set blocks and the players' respawn points. */
    public void saveEverything() {
        dataStorage.saveAndJoin();
        for (ServerLevel level : levels.values()) writeLines(blocksFile(level), level.saveBlocks());
        writeLines(worldDir.resolve("respawn_points.txt"), playerList.saveRespawnPoints());
    }

    private Path blocksFile(ServerLevel level) {
        return worldDir.resolve("blocks").resolve(level.dimension().identifier().getPath() + ".txt");
    }

    private static List<String> readLines(Path file) {
        try {
            return Files.exists(file) ? Files.readAllLines(file) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeLines(Path file, List<String> lines) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
