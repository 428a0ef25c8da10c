/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the client: its window, font and screen; the player whose client it is at the moment is
   the one a packet was last sent to, and what a screen draws is printed as "[Name screen] ...". */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    private final Window window = new Window(1920, 1080, 2.0);
    private String player = "client";

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getPlayer() {
        return player;
    }

    public Window m_91268_() {
        return window;
    }

    /** Opens the screen: its init at the scaled window size, then one frame drawn. */
    public void m_91152_(Screen screen) {
        screen.init(this, (int) (window.getWidth() / window.m_85449_()), (int) (window.getHeight() / window.m_85449_()));
        screen.m_88315_(new GuiGraphics(this), 0, 0, 0.0f);
    }
}
