// Stand-in for Minecraft (the game): the client, playing on the integrated server; no renderer, screens are printed.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    private MinecraftServer server;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Plays on this server as the given player. */
    public void connect(MinecraftServer server, LocalPlayer player) {
        this.server = server;
        this.player = player;
        gui.setScreen(null);
        tasks.clear();
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** Runs the task on the client thread at the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(this, 640, 360);
            System.out.println("[client] screen opened: " + screen.getTitle().getString());
        } else {
            System.out.println("[client] screen closed");
        }
    }

    /** One client tick: queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
