// Stand-in for Minecraft (the game): a block position.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** As the game writes it: [x, y, z]. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(
            l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.getX(), p.getY(), p.getZ()));
    /**
     * Writes three ints, twelve bytes in all, while the game packs the position into a single
     * long.
     */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, pos) -> buf.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ()),
            buf -> new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()));

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(Vec3 pos) {
        return new BlockPos((int) Math.floor(pos.x), (int) Math.floor(pos.y), (int) Math.floor(pos.z));
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public String toShortString() {
        return getX() + ", " + getY() + ", " + getZ();
    }
}
