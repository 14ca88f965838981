// Stand-in for Minecraft's GuiGraphics (stubs/): records each string drawn in a frame, with its position and
// colour, for the text client to show. Fills draw nothing here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int color) {
    }

    private final List<DrawnString> strings = new ArrayList<>();

    public List<DrawnString> strings() {
        return strings;
    }

    /** drawString; returns the x after the text. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        strings.add(new DrawnString(text, x, y, color));
        return x + font.width(text);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.getString(), x, y, color);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        m_280488_(font, string, x - font.width(string) / 2, y, color);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }
}
