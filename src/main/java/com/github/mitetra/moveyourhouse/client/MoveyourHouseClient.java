/*
 * Sets up the client side: a key binding plus two packet receivers. At the end of each client
 * tick, pending presses of the key each send the player's current block position through
 * MoveYourHousePackets. One receiver opens HouseConfigScreen from the server's open-screen packet.
 * The other pushes a synced permission list into an open PermissionSettingsScreen, but only when
 * the screen belongs to the same owner.
 */
package com.github.mitetra.moveyourhouse.client;

import com.github.mitetra.moveyourhouse.client.gui.HouseConfigScreen;
import com.github.mitetra.moveyourhouse.client.gui.PermissionSettingsScreen;
import com.github.mitetra.moveyourhouse.pack.MoveYourHousePackets;
import com.github.mitetra.moveyourhouse.pack.OpenPermissionScreenPackets;
import com.github.mitetra.moveyourhouse.pack.syncpermission.SyncPermissionListPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class MoveyourHouseClient implements ClientModInitializer {
    // 注册按键：默认键码为 230
    public static final KeyMapping MOVE_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.moveyourhouse.move", 
            InputConstants.Type.KEYBOARD,
            230, 
            KeyMapping.Category.register(Identifier.withDefaultNamespace("category.moveyourhouse"))
    ));

    @Override
    public void onInitializeClient() {
        // 监听客户端 Tick 事件，检查按键是否按下
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued click, so two presses within one tick send two packets.
            while (MOVE_KEY.consumeClick()) {
                // 确保玩家存在
                if (client.player != null) {
                    BlockPos targetPos = client.player.blockPosition();
                    MoveYourHousePackets.send(targetPos);
                }
            }
        });

        // 监听 打开屏幕包监听
        ClientPlayNetworking.registerGlobalReceiver(OpenPermissionScreenPackets.OPEN_PACKET_ID, (payload,context) ->{
            // Network callbacks do not run on the render thread, so the screen change is scheduled
            // onto the client thread.
            context.client().execute(() ->{
                if (context.client().player != null){
                    context.client().setScreenAndShow(new HouseConfigScreen(payload.ownerUUID(), payload.teleportEnabled()));
                }
            });
        });

        // 接收更新包
        ClientPlayNetworking.registerGlobalReceiver(SyncPermissionListPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // 获取当前打开的界面
                Screen currentScreen = context.client().gui.screen();
                // A sync packet is dropped if the player closed the screen or is viewing another
                // owner's list.
                if (currentScreen instanceof PermissionSettingsScreen screen) {
                    if (screen.getTargetOwnerUUID().equals(payload.ownerUUID())) {
                        // Logs the entry count to standard output for each accepted sync.
                        System.out.println("✅ 收到同步包，更新界面，条目数: " + payload.permissionList().size());
                        screen.updateList(payload.permissionList());
                    }
                }
            });
        });

     
        
    }
}
