/*
 * Keeps fire from being set inside a house claim on the server. Both `setBlock` injections send
 * every placement to one shared check. The check acts only when the new state is fire and some
 * owner claims the position in this dimension. It then allows the fire only if a neighbour below
 * or to the side is a block listed in the common config's `ignitable_blocks`. Otherwise it cancels
 * the write.
 */
package com.github.mitetra.moveyourhouse.mixin;

import com.github.mitetra.moveyourhouse.Moveyourhouse;
import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class FireProtectionMixin {

    /**
     * The five neighbours checked are below and the four horizontal ones. The block above the fire
     * is never looked at.
     */
    private static final Direction[] CHECK_DIRECTIONS = {
            Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    /**
     * Both injections forward to `preventFireInHouse`, so the claim rule lives in one method.
     */
    @Inject(method = "setBlock",
            at = @At("HEAD"), cancellable = true)
    private void preventFireInHouse3(BlockPos pos, BlockState blockState, int updateFlags, int updateLimit, CallbackInfoReturnable<Boolean> cir) {
        preventFireInHouse(pos, blockState, cir);
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"), cancellable = true)
    private void preventFireInHouse4(BlockPos pos, BlockState state, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        preventFireInHouse(pos, state, cir);
    }

    private void preventFireInHouse(BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // 只处理火焰方块的放置
        if (!state.is(Blocks.FIRE)) return;

        // The cast goes through Object because the mixin class is not statically a Level, although
        // at runtime `this` is the Level being patched.
        Level level = (Level) (Object) this;
        // Claim data is read from the server, so client worlds and a missing server or data leave
        // placement untouched.
        if (level.isClientSide()) return;

        MinecraftServer server = level.getServer();

        if (server == null) return;

        HouseDataComponent data = HouseDataComponent.get(server);

        if (data == null) return;

        UUID ownerUuid = data.getOwnerAt(pos, level.dimension());

        if (ownerUuid == null) return;

        // Inside a claim of this dimension, fire placement is cancelled (setBlock returns false)
        // unless it touches a configured ignitable block.
        if (!hasAdjacentIgnitableBlock(level, pos)) {
            cir.setReturnValue(false);
        }
    }

    private boolean hasAdjacentIgnitableBlock(Level level, BlockPos pos) {
        // The config is read on every call, so changes to the list apply to the next fire
        // placement.
        List<String> ignitableBlocks = Moveyourhouse.config.getCommonConfig().ignitable_blocks;

        // A missing or empty list means no neighbour can qualify, so every fire inside a claim is
        // refused.
        if (ignitableBlocks == null || ignitableBlocks.isEmpty()) {
            return false;
        }

        for (Direction dir : CHECK_DIRECTIONS) {
            BlockPos adjacentPos = pos.relative(dir);
            BlockState adjacentState = level.getBlockState(adjacentPos);

            Identifier blockId = BuiltInRegistries.BLOCK.getKey(adjacentState.getBlock());
            // The full namespaced id string is matched exactly. For example, fire placed on top of
            // netherrack finds "minecraft:netherrack" through DOWN and passes only if that exact
            // string is in the list.
            if (blockId != null && ignitableBlocks.contains(blockId.toString())) {
                return true;
            }
        }

        return false;
    }
}
