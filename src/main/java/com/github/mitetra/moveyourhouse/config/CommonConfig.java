/*
 * Holds the mod's adjustable settings with built-in defaults and converts them to and from a JSON
 * object that keeps every setting under one "moveyourhouse" key. serialize writes each value next
 * to a "desc" key holding its explanation. deserialize reads the values back, forces the radius
 * into 8 to 24 and the height into 16 to 48, and takes the ignitable block list from the file when
 * it has one.
 */
package com.github.mitetra.moveyourhouse.config;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonConfig{

    /**
     * The same key wraps the settings on write and is looked up on read, so both methods agree on
     * where the values sit.
     */
    private final String fileConfigName = "moveyourhouse";

    //Options
    public int house_radius = 8;
    public int house_height = 16;
    public List<String> ignitable_blocks = new ArrayList<>(Arrays.asList(
            "minecraft:obsidian",
            "minecraft:netherrack",
            "minecraft:soul_sand",
            "minecraft:soul_soil"
    ));

    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        JsonObject fileConfig = new JsonObject();

        fileConfig.addProperty("desc:", "领地半径8~24 (house radius 8~24)");
        fileConfig.addProperty("house_radius", house_radius);

        fileConfig.addProperty("desc1:", "领地高度16~48 (house height 16~48)");
        fileConfig.addProperty("house_height", house_height);

        fileConfig.addProperty("desc2:", "领地内可被点燃的方块列表，其他方块无法着火 (ignitable blocks in claim)");
        JsonArray ignitableArray = new JsonArray();
        for (String block : ignitable_blocks)
            ignitableArray.add(block);
        fileConfig.add("ignitable_blocks", ignitableArray);

        json.add(fileConfigName, fileConfig);

        return json;
    }

    public void deserialize(JsonObject fileObj){
        if(fileObj == null){
            Moveyourhouse.LOGGER.error("Moveyourhouse Config file was empty!");
            return;
        }
        try{
            JsonObject config = fileObj.get(fileConfigName).getAsJsonObject();

            house_radius = config.get("house_radius").getAsInt();
            house_height = config.get("house_height").getAsInt();

            // Clamping runs only after both numbers are read, so a file radius of 30 becomes 24
            // and a height of 5 becomes 16.
            if (house_radius < 8)
                house_radius = 8;

            if (house_radius > 24)
                house_radius = 24;

            if (house_height < 16)
                house_height = 16;

            if (house_height > 48)
                house_height = 48;

            // 加载可被点燃的方块列表
            if (config.has("ignitable_blocks")) {
                JsonArray ignitableArray = config.getAsJsonArray("ignitable_blocks");
                // The file's list replaces the defaults rather than adding to them, so an empty
                // array leaves no block listed; when the key is absent the defaults stay.
                ignitable_blocks.clear();
                for (JsonElement element : ignitableArray)
                    ignitable_blocks.add(element.getAsString());
            }
        } catch (Exception e){
            // A missing key, a wrong type or a non-object under "moveyourhouse" ends up here and
            // is only logged, so values assigned before the failing step are kept.
            Moveyourhouse.LOGGER.error("Moveyourhouse Config Could not parse config file", e);
        }
    }
}
