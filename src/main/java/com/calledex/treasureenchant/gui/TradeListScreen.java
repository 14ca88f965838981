/*
 * Shows one profession's trades at a chosen level (1–5) and sends clicks on them to editing.
 * refreshContent caches the vanilla results and the matching custom trades. render draws the two
 * lists in 12-pixel rows, and mouseClicked repeats the same layout to map a click back to a row.
 * Left click opens TradeAddEditScreen on a row; right click toggles an original's blacklist entry
 * or deletes a custom trade.
 */
package com.calledex.treasureenchant.gui;

import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.data.OriginalTradeHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class TradeListScreen extends Screen {
    private final String profession;
    private final Screen parent;
    private int selectedLevel = 1;
    /**
     * Both lists are null until init runs refreshContent, and render and mouseClicked read them
     * without a null check.
     */
    private List<ItemStack> originalResults;
    private List<CustomTrade> customTrades;

    public TradeListScreen(String profession, Screen parent) {
        super(Component.m_237115_("treasureenchant.gui.trade_list_title"));
        this.profession = profession;
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Refreshing at the start of init means that returning from the edit screen, which calls
        // init again, shows the saved changes.
        refreshContent();

        int rightX = this.f_96543_ - 110;
        int y = 40;
        for (int lvl = 1; lvl <= 5; lvl++) {
            // Level buttons sit 50 pixels apart from x=20, so Lv3 is at 70.
            int btnX = 20 + (lvl - 1) * 50;
            final int finalLvl = lvl;
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Lv" + lvl),
                    button -> {
                        selectedLevel = finalLvl;
                        refreshContent();
                        // Clears the widgets and rebuilds them for the new level.
                        this.m_169413_();
                        this.m_7856_();
                    }).m_252987_(btnX, 10, 40, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.add_custom"),
                button -> Minecraft.m_91087_().m_91152_(
                        new TradeAddEditScreen(null, -1, false, profession, selectedLevel, this)))
                .m_252987_(rightX, y, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.back"),
                button -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(rightX, y + 40, 100, 20).m_253136_());
    }

    private void refreshContent() {
        originalResults = OriginalTradeHelper.getOriginalTradeResults(profession, selectedLevel);
        // Only this profession and level are kept, in the same order as the full list.
        customTrades = DataManager.getCustomTrades().stream()
                .filter(t -> t.profession().equals(profession) && t.level() == selectedLevel)
                .toList();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int y = 40;
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("treasureenchant.gui.original_trades"), 10, y, 0xAAAAAA);
        y += 12;
        for (int i = 0; i < originalResults.size(); i++) {
            ItemStack stack = originalResults.get(i);
            String text = stack.m_41619_() ? "Unknown" : stack.m_41786_().getString();
            // The displayed index i is the same index used for the blacklist and for the edit
            // screen.
            boolean blacklisted = DataManager.isBlacklisted(profession, selectedLevel, i);
            int color = blacklisted ? 0xFF5555 : 0xFFFFFF;
            guiGraphics.m_280488_(this.f_96547_, "[" + i + "] " + text, 20, y, color);
            y += 12;
        }

        y += 5;
        guiGraphics.m_280430_(this.f_96547_,
                Component.m_237115_("treasureenchant.gui.custom_trades"), 10, y, 0xAAAAAA);
        y += 12;
        for (int i = 0; i < customTrades.size(); i++) {
            CustomTrade t = customTrades.get(i);
            String text = t.result().m_41786_().getString() + " x" + t.result().m_41613_();
            guiGraphics.m_280488_(this.f_96547_, text, 20, y, 0x55FF55);
            y += 12;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // This must mirror render's layout: rows start at 52, each 12 high, and then 5+12 pixels
        // before the first custom row. With two originals, the rows are at 52 and 64 and the first
        // custom row is at 93.
        int y = 40;
        y += 12;
        for (int i = 0; i < originalResults.size(); i++) {
            // The bounds are inclusive, so a shared edge pixel hits the upper row. The right limit
            // keeps the side buttons outside the rows.
            if (mouseY >= y && mouseY <= y + 12 &&
                    mouseX >= 20 && mouseX <= this.f_96543_ - 120) {
                if (button == 0) {
                    Minecraft.m_91087_().m_91152_(
                            new TradeAddEditScreen(null, i, true, profession, selectedLevel, this));
                } else if (button == 1) {
                    if (DataManager.isBlacklisted(profession, selectedLevel, i)) {
                        DataManager.removeFromBlacklist(
                                new BlacklistEntry(profession, selectedLevel, i));
                    } else {
                        DataManager.addToBlacklist(
                                new BlacklistEntry(profession, selectedLevel, i));
                    }
                    // Only the data is refreshed; blacklist colours are read from DataManager at
                    // render time, so no widget rebuild is needed.
                    refreshContent();
                    return true;
                }
                // Clicks with any other mouse button are consumed too.
                return true;
            }
            y += 12;
        }
        y += 5;
        y += 12;
        for (int i = 0; i < customTrades.size(); i++) {
            if (mouseY >= y && mouseY <= y + 12 &&
                    mouseX >= 20 && mouseX <= this.f_96543_ - 120) {
                if (button == 0) {
                    List<CustomTrade> allTrades = DataManager.getCustomTrades();
                    // indexOf finds the first equal entry in the full list, or -1; the edit screen
                    // then treats -1 as adding a new trade.
                    int globalIndex = allTrades.indexOf(customTrades.get(i));
                    Minecraft.m_91087_().m_91152_(
                            new TradeAddEditScreen(customTrades.get(i), globalIndex, false,
                                    profession, selectedLevel, this));
                } else if (button == 1) {
                    int globalIndex = DataManager.getCustomTrades().indexOf(customTrades.get(i));
                    if (globalIndex >= 0) {
                        // The trade is removed by its global index, and the screen is rebuilt from
                        // fresh data.
                        DataManager.removeTrade(globalIndex);
                        refreshContent();
                        this.m_169413_();
                        this.m_7856_();
                    }
                }
                return true;
            }
            y += 12;
        }

        // Clicks outside the rows go to the widgets.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
