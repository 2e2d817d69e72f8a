/*
 * Holds one position with two permission flags and converts it to and from a class_2487 tag,
 * storing the position as a single long under "Pos" and each flag under its own boolean key.
 */
package com.github.mitetra.moveyourhouse.permissions;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

public class HousePermissionEntry {
    private class_2338 pos;
    private boolean allowBreak;
    private boolean allowContainer;

    public HousePermissionEntry(class_2338 pos, boolean allowBreak, boolean allowContainer) {
        this.pos = pos;
        this.allowBreak = allowBreak;
        this.allowContainer = allowContainer;
    }

    public class_2338 getPos() {
        return pos;
    }

    public boolean isAllowBreak() {
        return allowBreak;
    }

    public boolean isAllowContainer() {
        return allowContainer;
    }

    public void setPos(class_2338 pos) {
        this.pos = pos;
    }

    /**
     * Despite its name, this sets allowBreak, the same flag that writeNbt stores under
     * "AllowPlace".
     */
    public void setAllowPlace(boolean allow) {
        this.allowBreak = allow;
    }

    public void setAllowContainer(boolean allow) {
        this.allowContainer = allow;
    }

    public class_2487 writeNbt(class_2487 nbt) {
        // The three coordinates are packed into one long by class_2338.method_10064, and fromNbt
        // rebuilds the position from that long with method_10092.
        nbt.method_10544("Pos", class_2338.method_10064(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        nbt.method_10556("AllowPlace", allowBreak);
        nbt.method_10556("AllowContainer", allowContainer);
        return nbt;
    }

    public static HousePermissionEntry fromNbt(class_2487 nbt) {
        // These keys must match those written in writeNbt; allowBreak is read back from
        // "AllowPlace".
        long posLong = nbt.method_10537("Pos");
        boolean allowBreak = nbt.method_10577("AllowPlace");
        boolean allowContainer = nbt.method_10577("AllowContainer");
        return new HousePermissionEntry(class_2338.method_10092(posLong), allowBreak, allowContainer);
    }
}
