/*
 * Static helpers that add or remove a forced-load range by sending a forceload command string
 * through the server's command manager, using the server's own command source. Both do nothing
 * when the player's world is client-side.
 */
package com.github.mitetra.moveyourhouse.util;

import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.server.MinecraftServer;

/**
 * 区块加载管理器。
 * 使用 MC 原生的 forceload 命令来实现强制加载区块。
 */
// ChunkLoadManager 封装了对 Minecraft 原生 /forceload 命令的调用。
public class ChunkLoadManager {

    // 强制加载一个区块范围。
    public static void forceChunkLoad(class_1657 player,int chunkX1,int chunkZ1,int chunkX2,int chunkZ2){
        // 只在服务端执行。
        if (!player.method_73183().method_8608()){
            // The four ints go straight into the command text in the order x1 z1 x2 z2; for
            // example (0, 0, 2, 3) yields "forceload add 0 0 2 3".
            MinecraftServer server = player.method_73183().method_8503();
            class_2170 commandManager = server.method_3734();
            // 获取服务器命令源。
            class_2168 commandSource = server.method_3739();
            // 执行 forceload add 命令。
            commandManager.method_44252(commandSource, String.format("forceload add %s %s %s %s",chunkX1,chunkZ1,chunkX2,chunkZ2));
        }
    }

    // 移除已强制加载的区块范围。
    public static void removeChunkLoad(class_1657 player,int chunkX1,int chunkZ1,int chunkX2,int chunkZ2){
        // 只在服务端执行。
        if (!player.method_73183().method_8608()){
            // Mirrors forceChunkLoad, and only the command verb differs; to undo a range, pass the
            // same four values that were used to add it.
            MinecraftServer server = player.method_73183().method_8503();
            class_2170 commandManager = server.method_3734();
            // 获取服务器命令源。
            class_2168 commandSource = server.method_3739();
            // 执行 forceload remove 命令。
            commandManager.method_44252(commandSource, String.format("forceload remove %s %s %s %s",chunkX1,chunkZ1,chunkX2,chunkZ2));
        }
    }

}
