/*
 * Enforces house permissions on block breaking and right-click use for players on the server. Each
 * hook finds the claim owner of the affected cell. It acts only if that cell's dimension is the
 * owner's house dimension. The owner always passes, except that the owner cannot use a bed inside
 * their own claim in the Nether. Other players are checked against the owner's permission list. An
 * empty list, or no entry for the player, means refusal. A matching entry allows or refuses by its
 * break, place or container flag. Each refusal shows an overlay naming the owner, or an
 * unknown-owner text if the owner is offline. It then cancels the action with false or FAIL.
 */
package com.github.mitetra.moveyourhouse.mixin;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerInteractionManagerMixin {

    /**
     * These are the level and player of this game-mode instance. They are used to find the claim
     * and to tell who is acting.
     */
    @Shadow protected ServerLevel level;

    @Shadow @Final protected ServerPlayer player;

    /**
     * Returning false cancels the vanilla `destroyBlock`, so the block stays and the player sees
     * why.
     */
    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    public void tryBreakBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir){
        if (level.isClientSide()) return;

        MinecraftServer server = level.getServer();

        HouseDataComponent data = HouseDataComponent.get(server);

        if (data == null) return;

        UUID ownerUuid = data.getOwnerAt(pos, player.level().dimension());

        if (ownerUuid == null) return;

        // A claim found in a dimension other than the owner's house dimension is ignored.
        if(!(player.level().dimension() == data.getLevelHouse(ownerUuid))) return;

        if (ownerUuid.equals(player.getUUID())) return;

        List<HouseDataComponent.PermissionEntry> list = data.getPermissions(ownerUuid);

        // With no entries at all, every non-owner is refused.
        if(list.isEmpty()){
            player.sendOverlayMessage(Component.translatable("moveyourhouse.no_break_permission.message", getOwnerName(server, ownerUuid)));
            cir.setReturnValue(false);
            return;
        }

        // The first entry for this player decides, and any later duplicates are never read.
        for (HouseDataComponent.PermissionEntry perm : list) {
            if (!perm.playerUUID().equals(player.getUUID())) continue;

            if (!perm.housePermissionEntry().isAllowBreak()) {
                player.sendOverlayMessage(
                        Component.translatable(
                                "moveyourhouse.no_break_permission.message",
                                getOwnerName(server, ownerUuid)
                        )
                );

                cir.setReturnValue(false);
            }

            // The method returns here whether or not the break was refused. When it is allowed,
            // vanilla goes ahead.
            return;
        }

        // This point is reached only when the list has entries but none for this player.
        player.sendOverlayMessage(Component.translatable("moveyourhouse.no_break_permission.message", getOwnerName(server, ownerUuid)));
        cir.setReturnValue(false);
    }

    /**
     * A block item is checked at the cell it would fill; any other item, or a block item clicked on
     * a block with a block entity (a container opens instead of the block being placed), is checked
     * at the clicked block.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void checkPlacementPermission(ServerPlayer player, Level world, ItemStack stack, InteractionHand hand,
                                           BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // 客户端不处理
        if (world.isClientSide()) return;

        BlockPos clickedPos = hitResult.getBlockPos();

        MinecraftServer server = world.getServer();

        if (server == null) return;

        HouseDataComponent data = HouseDataComponent.get(server);

        if (data == null) return;

        // A block item clicked on a block that has a block entity counts as an interaction, not a
        // placement.
        boolean isPlacingBlock = stack.getItem() instanceof BlockItem && !world.getBlockState(clickedPos).hasBlockEntity();
        BlockPos targetPos;

        if (isPlacingBlock) {
            Direction face = hitResult.getDirection();
            // For a placement, the cell next to the clicked face is checked. For example, clicking
            // the UP face of (10,64,5) checks (10,65,5).
            targetPos = clickedPos.relative(face);
        } else {
            targetPos = clickedPos;
        }

        // The claim is looked up at the target cell, which for a placement may differ from the
        // clicked block.
        UUID ownerUuid = data.getOwnerAt(targetPos, player.level().dimension());
        if (ownerUuid == null) return;

        if(!(player.level().dimension() == data.getLevelHouse(ownerUuid))) return;

        if (!isPlacingBlock) {
            Block hitBlock = world.getBlockState(clickedPos).getBlock();
            // This comes before the owner bypass, so beds inside a claim in the Nether cannot be
            // used even by the owner.
            if (hitBlock instanceof AbstractBedBlock && Level.NETHER.equals(player.level().dimension())) {
                cir.setReturnValue(InteractionResult.FAIL);
                return;
            }
        }

        // From here on only non-owners are checked.
        if (ownerUuid.equals(player.getUUID())) return;

        if (!isPlacingBlock){
            Block hitBlock = world.getBlockState(clickedPos).getBlock();
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(hitBlock);
            String blockNamespace = blockId.getNamespace();

            // These blocks can be used by any player in the claim without a permission entry:
            // crafting and enchanting tables, beds, and blocks whose namespace contains
            // "crafttime" and whose path contains "crafting_table".
            if (
                    // 原版方块
                    hitBlock == Blocks.CRAFTING_TABLE || hitBlock == Blocks.ENCHANTING_TABLE ||
                            // 床
                            hitBlock instanceof AbstractBedBlock ||
                            // 模组工作台
                            (blockNamespace.contains("crafttime") && blockId.getPath().contains("crafting_table"))
            ) {
                return;
            }
        }

        // Placements and other interactions share the same list. They differ only in which flag is
        // read and which message key is shown.
        List<HouseDataComponent.PermissionEntry> list = data.getPermissions(ownerUuid);

        if (list.isEmpty()) {
            String msgKey = isPlacingBlock ? "moveyourhouse.no_place_permission.message" : "moveyourhouse.no_open_permission.message";

            player.sendOverlayMessage(Component.translatable(msgKey, getOwnerName(server, ownerUuid)));
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }

        // As with breaking, only the first entry for this player is used, and its place or
        // container flag decides.
        for (HouseDataComponent.PermissionEntry perm : list) {
            if (!perm.playerUUID().equals(player.getUUID())) continue;

            if (isPlacingBlock) {
                if (!perm.housePermissionEntry().isAllowPlace()) {
                    player.sendOverlayMessage(
                            Component.translatable("moveyourhouse.no_place_permission.message", getOwnerName(server, ownerUuid))
                    );
                    cir.setReturnValue(InteractionResult.FAIL);
                }
            } else {
                if (!perm.housePermissionEntry().isAllowContainer()) {
                    player.sendOverlayMessage(
                            Component.translatable("moveyourhouse.no_open_permission.message", getOwnerName(server, ownerUuid))
                    );
                    cir.setReturnValue(InteractionResult.FAIL);
                }
            }

            // An allowed action falls through to vanilla handling.
            return;
        }

        // No entry for this player means refusal, with the message chosen by action type.
        String msgKey = isPlacingBlock ? "moveyourhouse.no_place_permission.message"  : "moveyourhouse.no_open_permission.message";
        player.sendOverlayMessage(Component.translatable(msgKey, getOwnerName(server, ownerUuid)));
        cir.setReturnValue(InteractionResult.FAIL);
    }

    /**
     * Only online players are found. An offline owner is shown with the unknown-owner translation.
     */
    private Component getOwnerName(MinecraftServer server, UUID ownerUuid) {
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerUuid);
        return owner != null ? owner.getName() : Component.translatable("moveyourhouse.unknown_owner.message");
    }
}
