// Stand-in for Minecraft (the game): the console that plays the stand-in game, server and this client in one process.
// Each line does what a player, the world or the client would do; see README for the lines.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Console {
    private static boolean booted;
    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();

    /** Starts a server on worldDir; the first start in a process also loads the blocks and the mods. */
    public Console(Path worldDir) {
        synchronized (Console.class) {
            if (!booted) {
                Blocks.AIR.defaultBlockState();
                FabricLoaderImpl.start();
                booted = true;
            }
        }
        server = new MinecraftServer(worldDir);
        client.connect(server, null);
    }

    public MinecraftServer server() {
        return server;
    }

    public void tick() {
        server.tickServer();
        client.tick();
    }

    /** Runs one console line, then ticks once. '#' starts a comment. */
    public void run(String line) throws CommandSyntaxException, InterruptedException {
        int hash = line.indexOf('#');
        String text = (hash < 0 ? line : line.substring(0, hash)).trim();
        if (text.isEmpty()) return;
        System.out.println("> " + text);
        String[] w = text.split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1]);
            case "setblock" -> level(w, 5).setBlock(pos(w, 1), block(w[4]).defaultBlockState(), 3);
            case "block" -> System.out.println("block " + pos(w, 1).toShortString() + ": "
                    + BuiltInRegistries.BLOCK.getKey(level(w, 4).getBlockState(pos(w, 1)).getBlock()));
            case "key" -> {
                if (!KeyMapping.click(w[1])) throw new IllegalArgumentException("no key mapping " + w[1]);
            }
            case "screen" -> printScreen();
            case "click" -> openScreen().children().get(Integer.parseInt(w[1]) - 1).onPress();
            case "creative" -> {
                List<String> items = new ArrayList<>();
                CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.parse(w[1])))
                        .invoker().modifyOutput(item -> items.add(String.valueOf(BuiltInRegistries.ITEM.getKey(item.asItem()))));
                System.out.println("creative " + w[1] + ": " + String.join(", ", items));
            }
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(w[1]); i++) tick();
            }
            case "wait" -> {
                for (int i = 0; i < Double.parseDouble(w[1]) * 20; i++) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "save" -> {
                server.saveEverything();
                System.out.println("saved");
            }
            default -> playerLine(player(w[0]), w, text);
        }
        tick();
    }

    private void playerLine(ServerPlayer player, String[] w, String text) throws CommandSyntaxException {
        String name = player.getName().getString();
        if (w[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), text.substring(w[0].length()).trim());
            return;
        }
        switch (w[1]) {
            case "suggest" -> {
                String partial = text.substring(text.indexOf("/") + 1);
                System.out.println("[" + name + "] suggestions: "
                        + String.join(", ", server.getCommands().getDispatcher().getCompletions(partial, player.createCommandSourceStack())));
            }
            case "goto" -> {
                ServerLevel level = level(w, 5, player.level());
                double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
                if (level == player.level()) player.setPos(x, y, z);
                else player.teleportTo(level, x, y, z, java.util.Set.of(), player.getYRot(), player.getXRot(), false);
            }
            case "place" -> {
                BlockPos below = pos(w, 3).below();
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false);
                System.out.println("[" + name + "] place " + w[2] + ": "
                        + player.gameMode.useItemOn(player, player.level(), new ItemStack(block(w[2]).asItem()), InteractionHand.MAIN_HAND, hit));
            }
            case "use" -> {
                BlockPos pos = pos(w, 2);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                System.out.println("[" + name + "] use: "
                        + player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit));
            }
            case "break" -> System.out.println("[" + name + "] break: "
                    + (player.gameMode.destroyBlock(pos(w, 2)) ? "broken" : "refused"));
            case "die" -> server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
            default -> throw new IllegalArgumentException("unknown line: " + text);
        }
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.getLevel(Level.OVERWORLD), name);
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        if (client.player == null) client.connect(server, new LocalPlayer(server, player.getUUID()));
    }

    private Screen openScreen() {
        Screen screen = client.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private void printScreen() {
        Screen screen = openScreen();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractBackground(graphics, 0, 0, 0);
        System.out.println("[client] screen: " + screen.getTitle().getString());
        for (String text : graphics.drawnText()) System.out.println("  text: " + text);
        List<AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) System.out.println("  " + (i + 1) + ": " + widgets.get(i).getMessage().getString());
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("unknown line or player: " + name);
        return player;
    }

    private static Block block(String id) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (block == null) throw new IllegalArgumentException("no block " + id);
        return block;
    }

    private static BlockPos pos(String[] w, int from) {
        return BlockPos.containing(new Vec3(Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2])));
    }

    private ServerLevel level(String[] w, int index) {
        return level(w, index, server.getLevel(Level.OVERWORLD));
    }

    private ServerLevel level(String[] w, int index, ServerLevel fallback) {
        if (w.length <= index) return fallback;
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(w[index])));
        if (level == null) throw new IllegalArgumentException("no dimension " + w[index]);
        return level;
    }
}
