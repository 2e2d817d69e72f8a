/*
 * Hooks two methods of class_3225 at their start to block actions by non-owners inside a recorded
 * house. Each hook runs only on the server side and looks up the owner of the target position in
 * the server-wide HouseDataComponent. It skips the check when the player is in a different world
 * from the house, then reads the owner's permission entry. When that entry denies the action, it
 * sends the player a message naming the owner and cancels the call with a fixed return value.
 */
package com.github.mitetra.moveyourhouse.mixin;

import com.github.mitetra.moveyourhouse.data.HouseDataComponent;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11560;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// 这个 Mixin 负责在玩家尝试放置或破坏方块时检查权限。
@Mixin(class_3225.class)
public class PlacementProtectionMixin {

    // @Shadow 用于访问目标类中的字段。
    @Shadow protected class_3218 field_14007;
    /**
     * Shadowed player of the hooked instance; the break hook reads this player's world and UUID
     * and messages it, while the placement hook uses the player passed in as a parameter instead.
     */
    @Shadow @Final protected class_3222 field_14008;

    // 拦截玩家破坏方块的逻辑。
    @Inject(method = "method_14266", at = @At("HEAD"), cancellable = true)
    public void tryBreakBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        // 只在服务端执行，防止客户端重复处理。
        if (field_14007.method_8608()) {return;}

        MinecraftServer server = field_14007.method_8503();
        HouseDataComponent data = null;
        if (server != null) {
            // HouseDataComponent.get(server) supplies the shared house registry, which both hooks
            // query by position, by owner UUID for the house's level, and by owner UUID for
            // permissions.
            data = HouseDataComponent.get(server);
        }
        // A null owner means the position belongs to no house, so the break goes ahead untouched.
        UUID ownerUuid = data.getOwnerAt(pos);

        // 检查该位置是否属于某个房屋。
        if (ownerUuid != null) {
            // 检查玩家是否在正确的维度（房屋所在的维度）。
            if (field_14008.method_51469().method_27983() != data.getLevelHouse(ownerUuid)){return;}
            // 如果玩家不是房屋所有者，则检查其破坏权限。
            if (!ownerUuid.equals(field_14008.method_5667())) {
                // 获取该房屋的权限配置。
                HouseDataComponent.HousePermissionEntry perms = data.getPermissions(ownerUuid);

                // 如果存在权限配置且玩家没有破坏权限，则取消操作。
                if (perms != null && !perms.isAllowBreak()) {
                    // Stays a single space when the owner lookup yields nothing, so the message
                    // always has an argument to fill in.
                    String ownerName = " ";
                    Optional<class_11560> ownerPlayer = server.method_73550().comp_4407().method_14512(ownerUuid);
                    if (ownerPlayer != null && ownerPlayer.isPresent()) {
                        ownerName = ownerPlayer.get().comp_4423();
                    }
                    // The owner's name is the message key's one argument; the player is told who
                    // owns the block they could not break.
                    field_14008.method_7353(class_2561.method_43469("moveyourhouse.no_break_permission.message",ownerName),true);
                    cir.setReturnValue(false); // 取消破坏方块操作。
                }
            }
        }
    }

    /**
     * Runs before method_14262; the flag checked here is isAllowContainer, not the break flag, and
     * the message key refers to opening rather than placing.
     */
    @Inject(method = "method_14262", at = @At("HEAD"), cancellable = true)
    private void checkPlacementPermission(class_3222 player, class_1937 world,
                                          class_1799 stack, class_1268 hand,
                                          class_3965 hitResult,
                                          CallbackInfoReturnable<class_1269> cir) {
        // 只在服务端执行，防止客户端重复处理。
        if (world.method_8608()) {return;}
        // Position of the block the hit result targets, used both for the owner lookup and for the
        // block-type test below.
        class_2338 pos = hitResult.method_17777();

        // 检查该位置是否属于某个房屋。
        MinecraftServer server = world.method_8503();
        // Without a server there is no house data to consult, so the interaction proceeds.
        if (server == null) {
            return;
        }
        HouseDataComponent data = HouseDataComponent.get(server);
        UUID ownerUuid = data.getOwnerAt(pos);
        if (ownerUuid != null) {
            // 检查玩家是否在正确的维度（房屋所在的维度）。
            if (player.method_51469().method_27983() != data.getLevelHouse(ownerUuid)){
                return;
            }
            // Non-owners are checked only when the targeted block is neither class_2246.field_9980
            // nor class_2246.field_10485; this hook never cancels interactions with those two
            // blocks.
            if (!ownerUuid.equals(player.method_5667()) && world.method_8320(hitResult.method_17777()).method_26204()
                    != class_2246.field_9980 && world.method_8320(hitResult.method_17777()).method_26204() != class_2246.field_10485){
                // 获取该房屋的权限配置。
                HouseDataComponent.HousePermissionEntry perms = data.getPermissions(ownerUuid);

                // 如果存在权限配置且玩家没有容器权限，则取消操作。
                if (perms != null && !perms.isAllowContainer()) {
                    String ownerName = " ";
                    Optional<class_11560> ownerPlayer = server.method_73550().comp_4407().method_14512(ownerUuid);
                    if (ownerPlayer != null && ownerPlayer.isPresent()) {
                        ownerName = ownerPlayer.get().comp_4423();
                    }
                    player.method_7353(class_2561.method_43469("moveyourhouse.no_open_permission.message",ownerName),true);

                    // Setting a return value on this cancellable HEAD injection ends the call, so
                    // the original method body does not run.
                    cir.setReturnValue(class_1269.field_5814); // 取消方块交互（如放置方块）。
                }
            }
        }
    }

}
