/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the client's font: 9 pixels high, 6 wide a character. */
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
