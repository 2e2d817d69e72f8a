// Stand-in for Minecraft (the game): a button that runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onPress() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Position and size; nothing is drawn, so the stand-in keeps neither. */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
