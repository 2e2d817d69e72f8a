// Stand-in for Minecraft (the game): a boss bar made by the server; the stand-in prints when it is shown or removed.
package net.minecraft.server.bossevents;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public class CustomBossEvent extends BossEvent {
    private final Identifier id;
    private final Component name;
    private final Set<ServerPlayer> players = ConcurrentHashMap.newKeySet();

    public CustomBossEvent(Identifier id, Component name) {
        this.id = id;
        this.name = name;
    }

    public Identifier getTextId() {
        return id;
    }

    public void addPlayer(ServerPlayer player) {
        // Shown whatever the bar's visibility, while the game sends a bar only while it is
        // visible.
        if (players.add(player))
            System.out.println("[" + player.getName().getString() + "] boss bar shown: " + id + " \"" + name.getString() + "\"");
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player))
            System.out.println("[" + player.getName().getString() + "] boss bar removed: " + id);
    }
}
