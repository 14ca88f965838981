/*
 * A screen that lists DataManager's blacklist entries as text rows showing profession, level,
 * index and, when it can be found, the original trade's result name. Clicking a row restores that
 * one entry, and a button restores every entry and returns to the parent screen. entries is a
 * snapshot taken each time m_7856_ runs. Rows start at y=40 and are 14 pixels apart in both the
 * drawing loop and the hit-test loop, so the two must change together.
 */
package com.calledex.treasureenchant.gui;

import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.data.OriginalTradeHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * 黑名单管理界面。
 * <p>列出所有已禁用的原版交易，支持“恢复单个”或“恢复全部”。</p>
 */
public class BlacklistScreen extends Screen {

    private final Screen parent;
    private List<BlacklistEntry> entries;

    public BlacklistScreen(Screen parent) {
        super(Component.m_237115_("treasureenchant.gui.blacklist_title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Held as its own ArrayList, so the restore-all loop and the per-row removal work on this
        // list rather than on whatever getBlacklist returns.
        this.entries = new ArrayList<>(DataManager.getBlacklist());

        // With 100-wide buttons, this leaves a 10-pixel margin after them.
        int rightX = this.f_96543_ - 110;

        // 恢复全部
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.restore_all"), b -> {
            for (BlacklistEntry e : entries) {
                DataManager.removeFromBlacklist(e);
            }
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("treasureenchant.gui.restored_all"), false);
            Minecraft.m_91087_().m_91152_(parent);
        }).m_252987_(rightX, 40, 100, 20).m_253136_());

        // 返回
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.back"),
                b -> Minecraft.m_91087_().m_91152_(parent)).m_252987_(rightX, 70, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int y = 40;
        for (int i = 0; i < entries.size(); i++) {
            BlacklistEntry e = entries.get(i);

            // 尝试提取结果物品名称以便显示
            ItemStack result = ItemStack.f_41583_;
            // The lookup runs for every row on every frame. Any exception is swallowed, and an
            // out-of-range index leaves the name shown as "?".
            try {
                List<ItemStack> results =
                        OriginalTradeHelper.getOriginalTradeResults(e.profession(), e.level());
                if (e.tradeIndex() >= 0 && e.tradeIndex() < results.size()) {
                    result = results.get(e.tradeIndex());
                }
            } catch (Exception ex) { }

            // Example: profession "minecraft:farmer", level 2, index 3 with no resolvable result
            // renders as "minecraft:farmer Lv2 #3 - ?".
            String text = e.profession() + " Lv" + e.level() + " #" + e.tradeIndex() + " - " + (result.m_41619_() ? "?" : result.m_41786_().getString());

            guiGraphics.m_280488_(this.f_96547_, text, 10, y, 0xFFFFFF);
            y += 14;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // 处理列表点击（恢复单个）
        int y = 40;
        // The hit band is y to y+12 while rows advance by 14, so clicks in the 2-pixel gaps fall
        // through to the super handler.
        for (int i = 0; i < entries.size(); i++) {
            // 简单的命中检测（整行）
            if (mouseY >= y && mouseY <= y + 12) {
                // 仅在左侧列表区域点击时触发（排除按钮区域）
                if (mouseX >= 10 && mouseX <= 200 && button == 0) {
                    // The entry leaves DataManager first, so the fresh copy that m_7856_ takes
                    // below no longer holds it. The method returns right after, so the shifted
                    // indices are never reused.
                    DataManager.removeFromBlacklist(entries.get(i));
                    // 刷新列表
                    entries.remove(i);
                    this.m_169413_(); // 清除已有控件
                    this.m_7856_(); // 重新初始化
                    return true;
                }
            }
            y += 14;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
