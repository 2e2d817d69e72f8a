// Stand-in for Minecraft (the game): text with arguments, a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translate;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text, Object[] args, boolean translate) {
        this.text = text;
        this.args = args;
        this.translate = translate;
    }

    /**
     * Any format, even BOLD, is stored as the colour here, while the game's style takes only
     * colour formats as its colour.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        color = format;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The colour set with withStyle, or null. */
    public ChatFormatting getColor() {
        return color;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (translate) {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++)
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            String pattern = Language.getInstance().getOrDefault(text);
            try {
                out.append(String.format(pattern, shown));
            } catch (IllegalFormatException e) {
                out.append(pattern);
            }
        } else {
            out.append(text);
        }
        for (Component sibling : siblings)
            out.append(sibling.getString());
        return out.toString();
    }
}
