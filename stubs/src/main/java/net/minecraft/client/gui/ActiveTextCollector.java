// Stand-in for Minecraft (the game): draws text for a screen; the stand-in records it instead of rendering.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;

public class ActiveTextCollector {
    private final List<String> drawn;
    private Parameters parameters = new Parameters(1.0F);

    ActiveTextCollector(List<String> drawn) {
        this.drawn = drawn;
    }

    public Parameters defaultParameters() {
        return parameters;
    }

    public void defaultParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void accept(TextAlignment alignment, int x, int y, Component text) {
        drawn.add(text.getString() + " (" + alignment.name().toLowerCase() + " at " + x + ", " + y
                + (parameters.scale() != 1.0F ? ", scale " + parameters.scale() : "") + ")");
    }

    public record Parameters(float scale) {
        public Parameters withScale(float scale) {
            return new Parameters(scale);
        }
    }
}
