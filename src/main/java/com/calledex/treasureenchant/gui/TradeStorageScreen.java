/*
 * Lists saved custom trades as one selectable button per row, with edit, delete and done buttons
 * beside them, and reads the trades fresh from DataManager each time the screen is initialized.
 * Clicking a row only records its index. The edit and delete buttons act on that index, and both
 * leave this screen. Delete opens a new instance, so the rows are rebuilt from the updated data.
 * Scrolling over the list changes a pixel offset, which layoutButtons clamps before it moves every
 * row and hides rows outside the list area.
 */
package com.calledex.treasureenchant.gui;

import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * View saved trades; edit / delete / done.
 */
public class TradeStorageScreen extends Screen {

    private final Screen parent;
    private List<CustomTrade> trades;
    /**
     * -1 means nothing is selected; edit and delete also check the index against trades.size()
     * before using it.
     */
    private int selectedIndex = -1;

    // One button per trade row, repositioned when scrolling
    private List<Button> tradeButtons = new ArrayList<>();
    // Vertical scroll offset in pixels
    private int scrollOffset = 0;

    // Layout constants
    private static final int ITEM_HEIGHT = 15;
    private static final int LIST_TOP = 40;
    private static final int LIST_BOTTOM_OFFSET = 10; // space below list

    public TradeStorageScreen(Screen parent) {
        super(Component.m_237115_("treasureenchant.gui.trade_storage_title"));
        this.parent = parent;
    }

    private void reloadTrades() {
        DataManager.load();
        this.trades = DataManager.getCustomTrades();
    }

    @Override
    protected void m_7856_() {
        // Reloading before the rows are built keeps the buttons in step with stored data, and
        // clearing tradeButtons stops rows from an earlier init from piling up.
        reloadTrades();
        tradeButtons.clear();
        scrollOffset = 0;

        int rightX = this.f_96543_ - 110; // right aligned buttons
        int y = 30;

        m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.trade_edit"), btn -> {
            if (selectedIndex >= 0 && selectedIndex < trades.size()) {
                // The editor gets parent rather than this screen, so leaving it returns past this
                // list.
                Minecraft.m_91087_().m_91152_(new TradeAddEditScreen(trades.get(selectedIndex), selectedIndex, false,
                        trades.get(selectedIndex).profession(), trades.get(selectedIndex).level(), parent));
            }
        }).m_252987_(rightX, y, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.trade_delete"), btn -> {
            if (selectedIndex >= 0 && selectedIndex < trades.size()) {
                DataManager.removeTrade(selectedIndex);
                selectedIndex = -1;
                // Rebuilding via a new screen matters because the old row buttons would otherwise
                // still show the removed trade and carry shifted indexes.
                Minecraft.m_91087_().m_91152_(new TradeStorageScreen(parent));
            }
        }).m_252987_(rightX, y + 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.done"), btn -> {
            Minecraft.m_91087_().m_91152_(parent);
        }).m_252987_(rightX, y + 60, 100, 20).m_253136_());

        // Trade list area (scrollable) - buttons created here
        int listY = LIST_TOP;
        for (int i = 0; i < trades.size(); i++) {
            CustomTrade t = trades.get(i);
            // A label reads as the result name, the translated requires text, then count×name of
            // costA, for example 3×Book.
            String text = t.result().m_41786_().getString() + " " +
                    Component.m_237115_("treasureenchant.gui.trade_requires").getString() + " " + t.costA().m_41613_() + "\u00d7" + t.costA().m_41786_().getString();
            if (!t.costB().m_41619_()) {
                text += " + " + t.costB().m_41613_() + "\u00d7" + t.costB().m_41786_().getString();
            }
            // The lambda needs a final copy of the loop index.
            final int index = i;
            Button b = Button.m_253074_(Component.m_237113_(text), btn -> {
                selectedIndex = index;
            }).m_252987_(10, listY, this.f_96543_ - 130, 14).m_253136_();
            this.m_142416_(b);
            tradeButtons.add(b);
            listY += ITEM_HEIGHT;
        }

        layoutButtons();
    }

    private void layoutButtons() {
        int visibleBottom = this.f_96544_ - LIST_BOTTOM_OFFSET;
        int totalHeight = trades.size() * ITEM_HEIGHT;
        // Example: with f_96544_ 200, visibleBottom is 190 and the view is 150 pixels tall; 20
        // trades need 300 pixels, so maxScroll is 150.
        int maxScroll = Math.max(0, totalHeight - (visibleBottom - LIST_TOP));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        int y = LIST_TOP - scrollOffset;
        for (Button btn : tradeButtons) {
            btn.m_253211_(y);
            // A row that only partly overlaps the list stays shown; a row at y 30 still counts,
            // because 45 is greater than 40.
            boolean inView = y + ITEM_HEIGHT > LIST_TOP && y < visibleBottom;
            btn.f_93624_ = inView;
            btn.f_93623_ = inView;
            y += ITEM_HEIGHT;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // no scrollbar
    }

    // Scrolling support
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only scroll when cursor within list area (left portion)
        if (mouseX >= 10 && mouseX <= this.f_96543_ - 130 && mouseY >= LIST_TOP && mouseY <= this.f_96544_ - LIST_BOTTOM_OFFSET) {
            // A delta of 1 moves 10 pixels, and a positive delta moves toward offset 0; the
            // compound assignment truncates to int, and layoutButtons clamps the result.
            scrollOffset -= delta * 10; // scroll speed
            layoutButtons();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
