// Stand-in for Minecraft (the game): saved data kept in <world>/data/<id path>.json, encoded by each type's codec.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Loads each type's data once per storage, then returns the same cached object on later calls.
 */
public class DimensionDataStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path dataDir;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData data = cache.get(type);
        if (data == null) {
            Path file = fileOf(type);
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    // The type's dataFixType is never applied here, unlike Minecraft, which
                    // upgrades loaded data with it; a read error also throws here, where Minecraft
                    // logs it and makes fresh data.
                    data = type.codec().decode(JsonParser.parseReader(reader));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            } else {
                data = type.constructor().get();
            }
            cache.put(type, data);
        }
        return (T) data;
    }

    /** Writes every dirty data through its codec. */
    @SuppressWarnings("unchecked")
    public synchronized void saveAndJoin() {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) entry.getKey();
            try {
                Files.createDirectories(dataDir);
                try (Writer writer = Files.newBufferedWriter(fileOf(type))) {
                    GSON.toJson(type.codec().encode(entry.getValue()), writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entry.getValue().setDirty(false);
        }
    }

    private Path fileOf(SavedDataType<?> type) {
        return dataDir.resolve(type.id().getPath() + ".json");
    }
}
