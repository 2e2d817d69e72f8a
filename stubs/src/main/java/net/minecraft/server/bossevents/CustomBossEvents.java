// Stand-in for Minecraft (the game): the server's custom boss bars, by id.
package net.minecraft.server.bossevents;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class CustomBossEvents {
    /**
     * A concurrent map in this stub, unlike Minecraft, which keeps these events in a plain
     * HashMap.
     */
    private final Map<Identifier, CustomBossEvent> events = new ConcurrentHashMap<>();

    public CustomBossEvent create(RandomSource random, Identifier id, Component name) {
        CustomBossEvent event = new CustomBossEvent(id, name);
        events.put(id, event);
        return event;
    }

    public void remove(CustomBossEvent event) {
        events.remove(event.getTextId());
    }

    public Collection<CustomBossEvent> getEvents() {
        return events.values();
    }
}
