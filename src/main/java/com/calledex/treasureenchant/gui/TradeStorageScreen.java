package com.calledex.treasureenchant.gui;

import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * View saved trades; edit / delete / done.
 */
public class TradeStorageScreen extends class_437 {

    private final class_437 parent;
    private List<CustomTrade> trades;
    private int selectedIndex = -1;

    // One button per trade row, repositioned when scrolling
    private List<class_4185> tradeButtons = new ArrayList<>();
    // Vertical scroll offset in pixels
    private int scrollOffset = 0;

    // Layout constants
    private static final int ITEM_HEIGHT = 15;
    private static final int LIST_TOP = 40;
    private static final int LIST_BOTTOM_OFFSET = 10; // space below list

    public TradeStorageScreen(class_437 parent) {
        super(class_2561.method_43471("treasureenchant.gui.trade_storage_title"));
        this.parent = parent;
    }

    private void reloadTrades() {
        DataManager.load();
        this.trades = DataManager.getCustomTrades();
    }

    @Override
    protected void method_25426() {
        // This runs again on resize, so old row buttons are dropped and scrolling restarts at the
        // top.
        reloadTrades();
        tradeButtons.clear();
        scrollOffset = 0;

        int rightX = this.field_22789 - 110; // right aligned buttons
        int y = 30;

        method_37063(class_4185.method_46430(class_2561.method_43471("treasureenchant.gui.trade_edit"), btn -> {
            // -1 means no selection, and the bounds check guards against a stale index after a
            // reload.
            if (selectedIndex >= 0 && selectedIndex < trades.size()) {
                class_310.method_1551().method_1507(new TradeAddEditScreen(trades.get(selectedIndex), selectedIndex, parent));
            }
        }).method_46434(rightX, y, 100, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("treasureenchant.gui.trade_delete"), btn -> {
            if (selectedIndex >= 0 && selectedIndex < trades.size()) {
                DataManager.removeTrade(selectedIndex);
                selectedIndex = -1;
                // A fresh screen reloads the list, since indexes after the removed trade shift
                // down.
                class_310.method_1551().method_1507(new TradeStorageScreen(parent));
            }
        }).method_46434(rightX, y + 30, 100, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("treasureenchant.gui.done"), btn -> {
            class_310.method_1551().method_1507(parent);
        }).method_46434(rightX, y + 60, 100, 20).method_46431());

        // Trade list area (scrollable) - buttons created here
        int listY = LIST_TOP;
        for (int i = 0; i < trades.size(); i++) {
            CustomTrade t = trades.get(i);
            String text = t.result().method_7964().getString() + " " +
                    class_2561.method_43471("treasureenchant.gui.trade_requires").getString() + " " + t.costA().method_7947() + "\u00d7" + t.costA().method_7964().getString();
            // The second cost is optional and is omitted when its stack is empty.
            if (!t.costB().method_7960()) {
                text += " + " + t.costB().method_7947() + "\u00d7" + t.costB().method_7964().getString();
            }
            // The lambda needs a final copy of the loop index.
            final int index = i;
            class_4185 b = class_4185.method_46430(class_2561.method_43470(text), btn -> {
                selectedIndex = index;
            }).method_46434(10, listY, this.field_22789 - 130, 14).method_46431();
            this.method_37063(b);
            tradeButtons.add(b);
            listY += ITEM_HEIGHT;
        }

        layoutButtons();
    }

    private void layoutButtons() {
        int visibleBottom = this.field_22790 - LIST_BOTTOM_OFFSET;
        int totalHeight = trades.size() * ITEM_HEIGHT;
        // With 20 trades (300 px) and a height of 250, the visible span is 240 - 40 = 200, so
        // maxScroll is 100; an empty or short list gives 0.
        int maxScroll = Math.max(0, totalHeight - (visibleBottom - LIST_TOP));
        // The offset is clamped here so that both wheel input and a resize keep it within
        // 0..maxScroll.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        int y = LIST_TOP - scrollOffset;
        for (class_4185 btn : tradeButtons) {
            btn.method_46419(y);
            // Rows partly inside the list area stay on; rows wholly above or below turn both flags
            // off together.
            boolean inView = y + ITEM_HEIGHT > LIST_TOP && y < visibleBottom;
            btn.field_22764 = inView;
            btn.field_22763 = inView;
            y += ITEM_HEIGHT;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // no scrollbar
    }

    // Scrolling support
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only scroll when cursor within list area (left portion)
        if (mouseX >= 10 && mouseX <= this.field_22789 - 130 && mouseY >= LIST_TOP && mouseY <= this.field_22790 - LIST_BOTTOM_OFFSET) {
            // The double is narrowed to int by the compound assignment; a wheel step of 1.0 moves
            // the list up 10 pixels, so offset 20 becomes 10.
            scrollOffset -= verticalAmount * 10; // scroll speed
            layoutButtons();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
