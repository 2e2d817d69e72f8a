// Stand-in for Minecraft (the game): a button that cycles through values; a click moves on and tells the listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(Component label, List<T> values, Function<T, Component> valueText, T value, OnValueChange<T> listener) {
        super(Component.empty());
        this.label = label;
        this.values = values;
        this.valueText = valueText;
        this.listener = listener;
        setValue(value);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), on -> Component.translatable(on ? "options.on" : "options.off"), initialValue);
    }

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
        setMessage(Component.translatable("options.generic_value", label, valueText.apply(value)));
    }

    @Override
    public void onPress() {
        // Always steps forward and wraps from the last value to the first, so an on/off button
        // goes true, false, true; the game steps backwards instead while Shift is held.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        listener.onValueChange(this, value);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, Component> valueText;
        private final T initialValue;

        private Builder(List<T> values, Function<T, Component> valueText, T initialValue) {
            this.values = values;
            this.valueText = valueText;
            this.initialValue = initialValue;
        }

        /**
         * x, y, width and height are dropped here, while the game's builder gives the button that
         * position and size.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> listener) {
            return new CycleButton<>(label, values, valueText, initialValue, listener);
        }
    }
}
