// Stand-in for Minecraft (the game): what a screen draws in a frame; here the text, recorded in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final List<String> drawnText = new ArrayList<>();

    public ActiveTextCollector textRenderer(HoveredTextEffects effects) {
        return new ActiveTextCollector(drawnText);
    }

    public List<String> drawnText() {
        return drawnText;
    }

    public enum HoveredTextEffects {
        TOOLTIP_AND_CURSOR
    }
}
