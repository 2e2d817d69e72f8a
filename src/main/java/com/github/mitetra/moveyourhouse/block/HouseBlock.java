/*
 * Turns a placed block into a player's single registered home and lets only that owner open its
 * settings. On placement it reads the server-wide HouseDataComponent. It rejects the block if the
 * player already has a home at another position, or if Moveyourhousehelper.isSafeDistance fails.
 * In both cases it removes the block and gives the item back to players who are not in creative
 * mode. If placement is accepted, it clears the surrounding area, records position, dimension and
 * last-known location, moves the respawn point and plays a sound. On use, the owner clicking their
 * recorded home gets an OpenPermissionScreenPackets carrying the teleport flag, and anyone else
 * gets a message.
 */
package com.github.mitetra.moveyourhouse.block;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;
import com.github.mitetra.moveyourhouse.pack.OpenPermissionScreenPackets;
import com.github.mitetra.moveyourhouse.util.Moveyourhousehelper;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public class HouseBlock extends Block {
    public HouseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack itemStack) {
        // Registration runs only on the server and only for player placers, because the home is
        // stored under the player's UUID; other placers go straight to the super call.
        if (!world.isClientSide() && placer instanceof Player player) {

            MinecraftServer server = world.getServer();
            HouseDataComponent dataManager = null;
            if (server!=null){
                dataManager =HouseDataComponent.get(server);
            }
            

            if (dataManager != null) {
                // A home at a different position blocks this placement, while re-placing at the
                // exact recorded position passes through, so each player keeps exactly one home.
                if (dataManager.hasHome(player.getUUID())) {
                    BlockPos existingPos = dataManager.getHome(player.getUUID());
                    if (!existingPos.equals(pos)) {

                        world.removeBlock(pos, false);
                        player.sendOverlayMessage(Component.translatable("moveyourhouse.onlyonehouse.message"));

                        // Creative placement consumes nothing, so only survival players get the
                        // item back.
                        if (!player.isCreative()) {
                            ItemStack dropStack = state.getBlock().asItem().getDefaultInstance();
                            player.addItem(dropStack);
                            // Pushes the whole inventory to the client so the returned item shows
                            // up at once.
                            player.inventoryMenu.sendAllDataToRemote();
                        }
                        return;
                    }
                }

                // After the check above, this holds only for a player with no home yet, so the
                // distance rule applies to first placements.
                if (!dataManager.hasHome(player.getUUID()) || !dataManager.getHome(player.getUUID()).equals(pos)) {
                    if (!Moveyourhousehelper.isSafeDistance(pos, (ServerPlayer) player, dataManager)) {

                        world.removeBlock(pos, false);

                        if (!player.isCreative()) {
                            ItemStack dropStack = state.getBlock().asItem().getDefaultInstance();
                            player.addItem(dropStack);
                            player.inventoryMenu.sendAllDataToRemote();
                        }
                        return;
                    }
                }
            }

            if (!pos.equals(dataManager.getHome(player.getUUID())) && !Moveyourhousehelper.isSafeDistance(pos, (ServerPlayer) player, dataManager)) {

                if (!player.isCreative()) {
                    ItemStack dropStack = state.getBlock().asItem().getDefaultInstance();
                    player.addItem(dropStack);
                    player.inventoryMenu.sendAllDataToRemote();
                }
                return;
            }

        
            // Nearby blocks are cleared and dropped before the home is recorded.
            Moveyourhousehelper.cleanUpRadiusBlockAndDrop(pos, world);
            
            // These three records under the player's UUID are what hasHome and getHome read in
            // later placements and in useItemOn.
            dataManager.setHome(player.getUUID(), pos);
            dataManager.setLevelHouse(player.getUUID(),world.dimension());
            dataManager.setLastKnownLocation(player.getUUID(),pos);
             ((ServerPlayer)player).setRespawnPosition(
                new ServerPlayer.RespawnConfig(
                    LevelData.RespawnData.of(
                        world.dimension(),
                        pos.above(),
                        player.getYRot(),player.getXRot()
                    ),
                    true
                ),true
            );


            // The success message includes the coordinates in short form, for example "10, 64,
            // -3".
            player.sendOverlayMessage(Component.translatable("moveyourhouse.place_house_success.message", pos.toShortString()));
            // A null player means everyone nearby, including the placer, hears the sound.
            world.playSound(null, pos, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        // Rejected placements return earlier and skip this call.
        super.setPlacedBy(world, pos, state, placer, itemStack);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the server makes the real ownership decision.
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // This cast holds because this point is only reached on the server.
        ServerPlayer serverPlayer = (ServerPlayer) player;
        MinecraftServer server = world.getServer();
        HouseDataComponent dataManager = HouseDataComponent.get(server);

        // 如果 dataManager 为空，则操作失败
        if (dataManager == null) {
            return InteractionResult.FAIL;
        }

        UUID uuid = player.getUUID();

        // 检查玩家是否拥有此房屋
        if (dataManager.hasHome(uuid) && dataManager.getHome(uuid).equals(pos)) {
            // 1. 查询房屋的传送开关状态
            boolean teleportEnabled = dataManager.isTeleportEnabled(uuid);
            
            // 2. 发送打开设置界面的数据包
            OpenPermissionScreenPackets payload=new OpenPermissionScreenPackets(uuid, teleportEnabled);
            // The client receiver in MoveyourHouseClient opens HouseConfigScreen from this UUID
            // and flag.
            ServerPlayNetworking.send(serverPlayer, payload);
            
            return InteractionResult.SUCCESS;
        }

        // 如果不是自己的房子，给予提示
        player.sendOverlayMessage(Component.translatable("moveyourhouse.isnot_yourhouse.message"));
        return InteractionResult.FAIL;

    }
    

}
