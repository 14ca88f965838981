// Stand-in for Minecraft's AbstractContainerScreen (stubs/): a screen of 16x16 item slots. Each frame finds
// the slot under the mouse (f_97734_) and draws each slot's item name where its icon would be.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen extends Screen {
    protected final List<Slot> slots = new ArrayList<>();
    protected Slot f_97734_;

    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        f_97734_ = null;
        for (Slot slot : slots) {
            if (mouseX >= slot.f_40220_ && mouseX < slot.f_40220_ + 16 && mouseY >= slot.f_40221_ && mouseY < slot.f_40221_ + 16) {
                f_97734_ = slot;
            }
            guiGraphics.m_280430_(f_96547_, slot.m_7993_().m_41786_(), slot.f_40220_, slot.f_40221_, 0xFFFFFF);
        }
    }
}
