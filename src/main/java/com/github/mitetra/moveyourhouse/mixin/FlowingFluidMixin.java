/*
 * Stops fluid from spreading into a claimed cell from outside that claim. On the server, each
 * `spreadTo` call looks up the owner of the target cell. It goes on only if that cell's dimension
 * is the owner's recorded house dimension. It then looks up the owner of the cell the fluid comes
 * from. The spread is cancelled unless both cells belong to the same owner, so water and lava move
 * freely inside a claim and outside all claims.
 */
package com.github.mitetra.moveyourhouse.mixin;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {

    @Inject(method = "spreadTo", at = @At("HEAD"), cancellable = true)
    private void preventFluidFlowIntoClaim(LevelAccessor levelAccessor, BlockPos pos, BlockState state, Direction direction, FluidState fluidState, CallbackInfo ci) {
        // 只在服务端执行
        if (levelAccessor.isClientSide()) return;

        // 确保是ServerLevel
        if (levelAccessor instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();

            HouseDataComponent data = HouseDataComponent.get(server);

            if (data == null) return;

            UUID targetOwner = data.getOwnerAt(pos, serverLevel.dimension());

            if (targetOwner == null) return;

            // A claim only guards fluids in the dimension where its house is recorded. A match
            // found in any other dimension is ignored.
            if(serverLevel.dimension() != data.getLevelHouse(targetOwner)) return;

            // `direction` points from the source toward the target, so the source is one step the
            // opposite way. For example, flow NORTH into (0,64,-1) comes from (0,64,0).
            BlockPos sourcePos = pos.relative(direction.getOpposite());

            UUID sourceOwner = data.getOwnerAt(sourcePos, serverLevel.dimension());

            // This rejects a source in unclaimed land or in a different owner's claim.
            if (sourceOwner == null || !sourceOwner.equals(targetOwner)) {
                ci.cancel();
            }
        }
    }
}
