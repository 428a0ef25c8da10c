/* Stand-in for Minecraft 1.20.1 (not served by any registry here): an immutable text style (colour, bold, italic, click and hover events). */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    public Style m_131140_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return new Style(format, bold, italic, clickEvent, hoverEvent);
        return new Style(color, bold || format == ChatFormatting.BOLD, italic || format == ChatFormatting.ITALIC, clickEvent, hoverEvent);
    }
}
