/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the game window's size and GUI scale. */
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double m_85449_() {
        return guiScale;
    }
}
