/* Stand-in for Minecraft 1.20.1 (not served by any registry here): draws on the screen; each drawing is printed as "[Name screen] ...", and a texture
   must be among the resources. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import standin.Console;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        if (GuiGraphics.class.getClassLoader().getResource(path) == null) throw new IllegalStateException("Missing texture " + texture);
        print("texture " + texture + " " + width + "x" + height + " at " + x + " " + y);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        print(text);
        return x + font.m_92895_(text);
    }

    private void print(String text) {
        Console.print("[" + minecraft.getPlayer() + " screen] " + text);
    }
}
