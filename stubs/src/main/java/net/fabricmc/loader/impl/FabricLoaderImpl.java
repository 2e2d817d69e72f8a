// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and runs the mods' entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("game.runDir", "run"), "config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Called once by the game at start: every mod's "main" entrypoints, then every mod's "client" ones. */
    public static void start() {
        List<JsonObject> mods = modJsons();
        for (String name : entries(mods, "entrypoints", "main", "value")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (String name : entries(mods, "entrypoints", "client", "value")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
    }

    /** The mixin configs named by the mods' "mixins" lists. */
    public static List<String> mixinConfigs() {
        // An object entry's environment key is ignored here, so every listed config is loaded,
        // while Fabric Loader skips a config whose environment does not match the running side.
        return entries(modJsons(), null, "mixins", "config");
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    // Each entry of mod[group][key] (or mod[key] without a group): a string, or an object holding it under objectKey.
    private static List<String> entries(List<JsonObject> mods, String group, String key, String objectKey) {
        List<String> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject holder = group == null ? mod : mod.getAsJsonObject(group);
            if (holder == null || !holder.has(key)) {
                continue;
            }
            for (JsonElement e : holder.getAsJsonArray(key)) {
                out.add(e.isJsonObject() ? e.getAsJsonObject().get(objectKey).getAsString() : e.getAsString());
            }
        }
        return out;
    }

    private static Object create(String className) {
        try {
            // Only a no-argument constructor is used here, while Fabric Loader's default adapter
            // also accepts Class::method and Class::field references.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
