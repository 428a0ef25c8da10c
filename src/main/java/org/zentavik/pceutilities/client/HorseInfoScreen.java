/*
 * Client screen that shows horse stats from a JSON string. The setup override parses the string
 * into an object, and each frame draws a 600×375 background and two text columns whose values are
 * read from that object by key. Drawing runs inside a pushed pose scaled so the layout is sized as
 * at GUI scale 2 and centred in that scaled space. Missing keys render as N/A, and the Breeds and
 * Symptoms fields wrap at 180 units.
 */
package org.zentavik.pceutilities.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class HorseInfoScreen extends Screen {
    private final String statsJson;
    /**
     * Parsed from statsJson by the setup override; it stays null until that runs, so drawing
     * relies on that having happened first.
     */
    private JsonObject horseData;
    private static final int GUI_WIDTH = 600;
    private static final int GUI_HEIGHT = 375;
    private static final float SCALE_FACTOR = 2.0f; // Desired GUI scale, adjust as needed

    /**
     * Blitted with 600×375 as both the drawn region and the texture size, so the whole image maps
     * onto the panel.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE =
            new ResourceLocation("pceutilities", "textures/gui/horsestatsgui.png");

    public HorseInfoScreen(String statsJson) {
        super(Component.m_237113_("Horse Stats"));
        this.statsJson = statsJson;
    }

    @Override
    protected void m_7856_() {
        try {
            this.horseData = JsonParser.parseString(statsJson).getAsJsonObject();
        } catch (Exception e) {
            // A parse failure leaves an empty object, so every field then shows N/A instead of
            // failing during drawing.
            this.horseData = new JsonObject();
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        float currentGuiScale = (float) Minecraft.m_91087_().m_91268_().m_85449_();
        // The pose is scaled by SCALE_FACTOR over the current GUI scale, so the layout always draws
        // as if the GUI scale were 2. For example, at GUI scale 4, scale is 0.5 and a 600-wide
        // panel takes up 300 scaled pixels.
        float scale = SCALE_FACTOR / currentGuiScale;

        // Dividing by scale gives the screen size in the pose's scaled units, where centring
        // happens; e.g. 480 / 0.5 = 960, so x = (960 - 600) / 2 = 180.
        int scaledScreenWidth = (int) (this.f_96543_ / scale);
        int scaledScreenHeight = (int) (this.f_96544_ / scale);

        int x = (scaledScreenWidth - GUI_WIDTH) / 2;
        int y = (scaledScreenHeight - GUI_HEIGHT) / 2;

        // Apply scaling
        guiGraphics.m_280168_().m_85836_();
        // Z stays at 1 so only the on-screen size changes.
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        // Draw background
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, x, y, 0.0f, 0.0f, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);

        // Render stats
        renderStats(guiGraphics, x, y);

        // The super call draws inside the scaled pose, before it is popped below.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        // Reset scaling
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Case-insensitive: TRUE becomes Yes, false becomes No, and anything else, including N/A,
     * passes through unchanged.
     */
    private String getYesOrNo(String key) {
        String value = getOrDefault(key);
        return value.equalsIgnoreCase("true") ? "Yes" : value.equalsIgnoreCase("false") ? "No" : value;
    }

    private void renderStats(GuiGraphics guiGraphics, int x, int y) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Three extra units separate single-line rows; wrapped lines use the bare font height
        // instead.
        int lineHeight = font.f_92710_ + 3;

        int leftBoxX = x + 29;
        // The right column starts half the 600-wide panel across, with the same 29-unit inset as
        // the left.
        int rightBoxX = x + 300 + 29;
        int boxY = y + 80;

        int currentY = boxY;

        // Left box stats with wrapping support
        guiGraphics.m_280056_(font, "Name: " + getOrDefault("name"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Show Name: " + getOrDefault("showName"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Brand: " + getOrDefault("brand"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "ID: " + getOrDefault("id"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Owner: " + getOrDefault("owner"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Gender: " + getOrDefault("gender"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Height: " + getOrDefault("height"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Age: " + getOrDefault("age"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Tags: " + getOrDefault("tags"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        guiGraphics.m_280056_(font, "Coat: " + getOrDefault("coat"), leftBoxX, currentY, 0x161616, false);
        currentY += lineHeight;
        drawWrappedText(guiGraphics, font, "Breeds: " + getOrDefault("breeds"), leftBoxX, currentY, 180); // Adjust width as needed

        // Right box stats
        int rightY = boxY;
        guiGraphics.m_280056_(font, "Stall Rest: " + getYesOrNo("stallRest"), rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        // A percent sign is always appended, so a missing value renders as N/A%.
        guiGraphics.m_280056_(font, "Health: " + getOrDefault("health") + "%", rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        guiGraphics.m_280056_(font, "Physical Health: " + getOrDefault("physicalHealth") + "%", rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        guiGraphics.m_280056_(font, "Fertility: " + getOrDefault("fertility") + "%", rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        guiGraphics.m_280056_(font, "Dewormer: " + getOrDefault("dewormer"), rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        guiGraphics.m_280056_(font, "Vaccinations: " + getOrDefault("vaccinations"), rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;
        guiGraphics.m_280056_(font, "Joint Injections: " + getOrDefault("jointInjections"), rightBoxX, rightY, 0x161616, false);
        rightY += lineHeight;

        drawWrappedText(guiGraphics, font, "Symptoms: " + getOrDefault("symptoms"), rightBoxX, rightY, 180);
    }

    /**
     * Returns the y just below the last drawn line, advancing one font height per line.
     */
    private int drawWrappedText(GuiGraphics guiGraphics, Font font, String text, int x, int startY, int maxWidth) {
        int y = startY;
        for (String line : wrapText(text, maxWidth, font)) {
            guiGraphics.m_280056_(font, line, x, y, 0x161616, false);
            y += font.f_92710_;
        }
        return y;
    }

    /**
     * Greedy wrap: each word is measured with its trailing space, and a new line starts when it
     * would push the width past maxWidth, e.g. 170 used plus a 20-wide word gives 190 > 180. A
     * word wider than maxWidth stays unbroken on its line.
     */
    private String[] wrapText(String text, int maxWidth, Font font) {
        StringBuilder wrapped = new StringBuilder();
        int lineWidth = 0;
        for (String word : text.split(" ")) {
            int wordWidth = font.m_92895_(word + " ");
            if (lineWidth + wordWidth > maxWidth) {
                wrapped.append("\n");
                lineWidth = 0;
            }
            wrapped.append(word).append(" ");
            lineWidth += wordWidth;
        }
        return wrapped.toString().split("\n");
    }

    private String getOrDefault(String key) {
        // Values are read with getAsString, so numbers and booleans display as their text form.
        return horseData.has(key) ? horseData.get(key).getAsString() : "N/A";
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Builds a fresh screen from the JSON and hands it to the client instance's m_91152_.
     */
    public static void open(String statsJson) {
        Minecraft.m_91087_().m_91152_(new HorseInfoScreen(statsJson));
    }
}
