// Stand-in for Minecraft's AbstractWidget (stubs/): a box on a screen with a label; a widget that is not
// visible or not active takes no click.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private int y;
    private final int width;
    private final int height;
    private Component message;
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** mouseClicked: a left click inside an active, visible widget. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && button == 0 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            onClick();
            return true;
        }
        return false;
    }

    protected abstract void onClick();

    /** How the text client shows the widget: its bounds and label. */
    public String describe() {
        return "button " + bounds() + " \"" + message.getString() + "\"" + (f_93623_ ? "" : " (inactive)");
    }

    protected String bounds() {
        return "[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
