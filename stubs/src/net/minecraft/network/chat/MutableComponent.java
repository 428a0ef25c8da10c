/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a component that can be appended to and styled. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    /** The text as the console shows it: colours and bold as § codes, a click event as <open_url:URL>. */
    @Override
    public String toString() {
        // The game's own toString gives a debug form of contents, style and siblings, not § codes.
        StringBuilder sb = new StringBuilder();
        if (style.getColor() != null) sb.append('§').append(style.getColor().getChar());
        if (style.isBold()) sb.append("§l");
        if (style.isItalic()) sb.append("§o");
        sb.append(text);
        if (style.getClickEvent() != null) {
            sb.append('<').append(style.getClickEvent().getAction().name().toLowerCase())
                    .append(':').append(style.getClickEvent().getValue()).append('>');
        }
        for (Component sibling : siblings) sb.append(sibling);
        return sb.toString();
    }
}
