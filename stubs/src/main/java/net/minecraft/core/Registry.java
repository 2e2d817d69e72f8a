// Stand-in for Minecraft (the game): a registry of values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration " + key.identifier());
        registry.byId.put(key.identifier(), value);
        registry.ids.put(value, key.identifier());
        return value;
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    /**
     * An unknown id gives null here; the game's defaulted registries, such as blocks, return their
     * default value instead.
     */
    public T getValue(Identifier id) {
        return byId.get(id);
    }
}
