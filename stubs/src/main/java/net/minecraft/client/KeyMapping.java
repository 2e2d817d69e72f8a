// Stand-in for Minecraft (the game): a key mapping; the console presses it by name, consumeClick takes one press.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private final String name;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
    }

    public static void register(KeyMapping mapping) {
        ALL.put(mapping.name, mapping);
    }

    /** Presses the registered mapping of that name; false when there is none. */
    public static boolean click(String name) {
        KeyMapping mapping = ALL.get(name);
        if (mapping == null) return false;
        mapping.clickCount++;
        return true;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
