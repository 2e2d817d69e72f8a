/*
 * Client settings screen for one house owner, opened with the owner's UUID and the teleport flag
 * sent by the server. Its widgets are built in init around the screen centre. One button opens
 * PermissionSettingsScreen for the same owner. An on/off cycle button sends TeleportTogglePayload
 * on each change. A third button closes the screen. The background pass draws an enlarged title
 * above the buttons.
 */
package com.github.mitetra.moveyourhouse.client.gui;

import com.github.mitetra.moveyourhouse.pack.TeleportTogglePayload;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class HouseConfigScreen extends Screen {
    
    private final UUID ownerUUID;
    private final boolean initialTeleportEnabled;
    /**
     * Starts at the server's value and follows every toggle.
     */
    private boolean currentTeleportEnabled;

    public HouseConfigScreen(UUID ownerUUID,boolean teleportEnabled){
        super(Component.translatable("moveyourhouse.screen.tile"));
        this.ownerUUID=ownerUUID;
        this.initialTeleportEnabled =teleportEnabled;
        this.currentTeleportEnabled =teleportEnabled;
    }

    @Override
    protected void init() {
        super.init();

        // With a 400-wide screen, centerX is 200, so the 200-wide buttons span x 100 to 300 and
        // the close button spans 150 to 250.
        var centerX=this.width /2;
        var centerY=this.height /2;

        // 1. 打开权限列表按钮
        Button permBtn = Button.builder(Component.translatable("moveyourhouse.screen_setting_permisson.tile"), btn -> {
            // 传入房主 UUID
            this.minecraft.setScreenAndShow(new PermissionSettingsScreen(ownerUUID));
        }).bounds(centerX - 100, centerY - 40, 200, 20).build();
        this.addRenderableWidget(permBtn);

        // 2. 传送权限开关 (CycleButton)
        CycleButton<Boolean> teleportBtn = CycleButton.onOffBuilder(this.currentTeleportEnabled)
            .create(centerX - 100, centerY - 10, 200, 20, 
                Component.translatable("moveyourhouse.teleport.toggle.title"),
                (button, newValue) -> {
                    // Each click sends a packet immediately; nothing is batched until the screen
                    // closes.
                    this.currentTeleportEnabled = newValue;
                    // 发送包
                    ClientPlayNetworking.send(new TeleportTogglePayload(this.ownerUUID, newValue));
                }
            );
        this.addRenderableWidget(teleportBtn);

        Button closeBtn = Button.builder(Component.translatable("moveyourhouse.screen_close_permisson.tile"), btn -> onClose())
            .bounds(centerX - 50, centerY + 50, 100, 20).build();
        this.addRenderableWidget(closeBtn);
    }

    @Override
public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    super.extractBackground(context, mouseX, mouseY, delta);

    this.drawTitles(
            context.textRenderer(GuiGraphicsExtractor.HoveredTextEffects.TOOLTIP_AND_CURSOR),
            Component.translatable("moveyourhouse.screen_permisson_center.tile").getString(),
            this.width / 3,
            this.height / 2 - 80
    );
}

private void drawTitles(ActiveTextCollector drawer, String message, final int x, final int y) {
    final var normalParameters = drawer.defaultParameters();

    // The scale is raised to 1.5 only for this line, and the saved parameters are restored
    // afterwards, so later text from the same collector draws at normal size.
    drawer.defaultParameters(normalParameters.withScale(1.5F));
    drawer.accept(TextAlignment.CENTER, x, y, Component.translatable(message));

    drawer.defaultParameters(normalParameters);
}

    private void sendPermissionPacket(boolean canbreak,boolean container){
    }

}
