// Stand-in for Minecraft (the game): a boss bar's colour and progress.
package net.minecraft.world;

public abstract class BossEvent {
    private volatile BossBarColor color = BossBarColor.PURPLE;
    private volatile float progress = 1.0F;

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        PURPLE, YELLOW
    }
}
