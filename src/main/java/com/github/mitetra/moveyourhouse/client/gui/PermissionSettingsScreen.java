/*
 * Shows and edits one house owner's permission list on the client. Opening the screen runs init,
 * which sends a single list request keyed by the owner's UUID. When the reply arrives, updateList
 * copies it and rebuilds the widgets, which runs init again and lays out one row of three on/off
 * buttons for each entry. Each button sends a full update carrying all three flags for its row's
 * player, with the clicked flag replaced by the new value. extractBackground draws the title and
 * the player names, using the same row spacing as the buttons so that each name sits beside its
 * row.
 */
package com.github.mitetra.moveyourhouse.client.gui;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.pack.PermissionUpdatePayload;
import com.github.mitetra.moveyourhouse.pack.syncpermission.RequestPermissionListPayload;

import java.util.ArrayList;
import java.util.List;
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

/**
 * Permission list of one house: one row per granted player with break, place and container
 * switches. The list comes from the server's sync payload, asked for once when the screen opens.
 */
@Environment(EnvType.CLIENT)
public class PermissionSettingsScreen extends Screen {
    /**
     * Vertical spacing per row, shared by init and extractBackground so buttons and names line up;
     * row i starts at 40 + 24 * i, so the third row (i = 2) starts at y 88.
     */
    private static final int ROW_HEIGHT = 24;

    private final UUID targetOwnerUUID;
    /**
     * Empty until the server's reply arrives; until then init lays out only the close button.
     */
    private List<HouseDataComponent.PermissionEntry> permissionList = new ArrayList<>();
    /**
     * Guards the request. updateList calls rebuildWidgets, which runs init again, so without this
     * flag every arriving list would send another request.
     */
    private boolean requested;

    public PermissionSettingsScreen(UUID targetOwnerUUID) {
        super(Component.translatable("moveyourhouse.screen_permission_list.tile"));
        this.targetOwnerUUID = targetOwnerUUID;
    }

    public UUID getTargetOwnerUUID() {
        return targetOwnerUUID;
    }

    /**
     * Keeps the list sent by the server and rebuilds the rows.
     */
    public void updateList(List<HouseDataComponent.PermissionEntry> list) {
        // Copying means later changes to the caller's list do not change the rows shown here.
        this.permissionList = new ArrayList<>(list);
        this.rebuildWidgets();
    }

    @Override
    protected void init() {
        super.init();

        // 打开时向服务端请求一次权限列表
        if (!requested) {
            requested = true;
            ClientPlayNetworking.send(new RequestPermissionListPayload(targetOwnerUUID));
        }

        var centerX = this.width / 2;
        var top = 40;

        // 每个玩家一行：破坏、放置、容器三个开关
        for (int i = 0; i < permissionList.size(); i++) {
            HouseDataComponent.PermissionEntry entry = permissionList.get(i);
            HouseDataComponent.HousePermissionEntry perm = entry.housePermissionEntry();
            int y = top + i * ROW_HEIGHT;

            // Buttons are 80 wide at x offsets -60, +25 and +110 from centre, leaving a 5 pixel
            // gap between them. Each lambda captures the row's entry and perm as they were when
            // the widgets were built, so the two unchanged flags it sends are those captured
            // values.
            this.addRenderableWidget(CycleButton.onOffBuilder(perm.allowBreak())
                    .create(centerX - 60, y, 80, 20, Component.translatable("moveyourhouse.permission.break"),
                            (button, value) -> sendUpdate(entry, value, perm.allowPlace(), perm.allowContainer())));
            this.addRenderableWidget(CycleButton.onOffBuilder(perm.allowPlace())
                    .create(centerX + 25, y, 80, 20, Component.translatable("moveyourhouse.permission.place"),
                            (button, value) -> sendUpdate(entry, perm.allowBreak(), value, perm.allowContainer())));
            this.addRenderableWidget(CycleButton.onOffBuilder(perm.allowContainer())
                    .create(centerX + 110, y, 80, 20, Component.translatable("moveyourhouse.permission.container"),
                            (button, value) -> sendUpdate(entry, perm.allowBreak(), perm.allowPlace(), value)));
        }

        // Placed 30 pixels above the bottom edge, so it stays put however many rows there are.
        Button closeBtn = Button.builder(Component.translatable("moveyourhouse.screen_close_permisson.tile"), btn -> onClose())
                .bounds(centerX - 50, this.height - 30, 100, 20).build();
        this.addRenderableWidget(closeBtn);
    }

    /**
     * Sends the whole triple of flags for one player, together with the owner's UUID and the
     * player's name, rather than only the flag that changed.
     */
    private void sendUpdate(HouseDataComponent.PermissionEntry entry, boolean allowBreak, boolean allowPlace, boolean allowContainer) {
        ClientPlayNetworking.send(new PermissionUpdatePayload(targetOwnerUUID, entry.playerUUID(), entry.playerName(),
                allowBreak, allowPlace, allowContainer));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractBackground(context, mouseX, mouseY, delta);

        ActiveTextCollector drawer = context.textRenderer(GuiGraphicsExtractor.HoveredTextEffects.TOOLTIP_AND_CURSOR);
        drawer.accept(TextAlignment.CENTER, this.width / 2, 15, this.title);

        // 玩家名字画在每行开关的左边
        for (int i = 0; i < permissionList.size(); i++) {
            // Text y is 46 + 24 * i, six pixels below the top of that row's 20-high buttons. x is
            // 180 left of centre, which puts it to the left of the first button at centre - 60.
            drawer.accept(TextAlignment.LEFT, this.width / 2 - 180, 46 + i * ROW_HEIGHT, Component.literal(permissionList.get(i).playerName()));
        }
    }
}
