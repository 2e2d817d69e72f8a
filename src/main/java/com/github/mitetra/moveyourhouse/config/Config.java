/*
 * Loads and saves the common settings as pretty-printed JSON in moveyourhouse.json inside the
 * Fabric config directory. It owns the single CommonConfig instance that the rest of the mod reads
 * through getCommonConfig. load either parses the file into that instance or, when the file is
 * absent, writes the current defaults out through save.
 */
package com.github.mitetra.moveyourhouse.config;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class Config {

    private final CommonConfig commonConfig = new CommonConfig();

    final Gson gson;

    public Config() {
        gson = new GsonBuilder().setPrettyPrinting().create();
    }

    public void load() {
        Path configPath = FabricLoader.getInstance().getConfigDir()
                .normalize().resolve("moveyourhouse.json");
        File config = configPath.toFile();

        // On first run the defaults are written out and kept in memory, and nothing is read.
        if (!config.exists()) {
            Moveyourhouse.LOGGER.warn("Moveyourhouse Config for Moveyourhouse not found, recreating default");
            save();
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(configPath)) {
            // Gson returns null for an empty file; deserialize reports that and leaves the values
            // as they were.
            JsonObject configJson = gson.fromJson(reader, JsonObject.class);

            commonConfig.deserialize(configJson);

        } catch (IOException | JsonParseException e){
            // Unreadable or malformed JSON is only logged, and the settings keep their previous
            // values.
            Moveyourhouse.LOGGER.error("Moveyourhouse Could not read config from:" + configPath, e);
        }

    }

    public void save(){
        Path configPath = FabricLoader.getInstance().getConfigDir()
                .normalize().resolve("moveyourhouse.json");

        try {
            JsonObject commonConfigJson = commonConfig.serialize();

            // Creates the file or overwrites it with the values currently held in memory.
            BufferedWriter writer = Files.newBufferedWriter(configPath);
            gson.toJson(commonConfigJson, JsonObject.class, writer);
            writer.close();
        } catch (IOException e) {
            Moveyourhouse.LOGGER.error("Moveyourhouse Could not write config to:" + configPath, e);
        }
    }

    /**
     * Returns the live instance, so values filled in by load are seen by every caller that holds
     * it.
     */
    public CommonConfig getCommonConfig() {
        return commonConfig;
    }
}
