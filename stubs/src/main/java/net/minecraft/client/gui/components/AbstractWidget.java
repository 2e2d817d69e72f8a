// Stand-in for Minecraft (the game): a clickable widget with a label.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    protected void setMessage(Component message) {
        this.message = message;
    }

    /** What a click does. */
    public abstract void onPress();
}
