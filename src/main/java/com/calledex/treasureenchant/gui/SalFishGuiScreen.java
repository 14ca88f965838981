/*
 * The mod's entry screen, with three buttons stacked 30 pixels apart in a 150-wide column. The
 * first opens a profession picker whose callback goes on to a TradeListScreen for the chosen
 * profession, or returns here when it gets null. The second opens BlacklistScreen. The third sends
 * the command "vvte reload" and posts a chat message. Each child screen is given this screen, so
 * it can come back to it.
 */
package com.calledex.treasureenchant.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 模组的主界面入口。
 * <ul>
 *   <li>进入“交易管理”列表。</li>
 *   <li>进入“黑名单管理”。</li>
 *   <li>重载配置。</li>
 * </ul>
 */
public class SalFishGuiScreen extends Screen {

    public SalFishGuiScreen() {
        super(Component.m_237115_("treasureenchant.gui.main_title"));
    }

    @Override
    protected void m_7856_() {
        // centerX is half of f_96543_ minus half the 150 button width. y starts 40 above f_96544_
        // / 2, and the last button ends at y+80, so the block spans 40 on each side of that
        // midpoint.
        int centerX = this.f_96543_ / 2 - 75;
        int y = this.f_96544_ / 2 - 40;

        // "交易管理" 按钮：先选职业
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.trade_manage"),
                b -> Minecraft.m_91087_().m_91152_(new VillagerProfessionPickerScreen(profession -> {
                    // On null the callback reopens this screen instead of a trade list.
                    if (profession != null) {
                        Minecraft.m_91087_().m_91152_(new TradeListScreen(profession, this));
                    } else {
                        Minecraft.m_91087_().m_91152_(this);
                    }
                }, this))).m_252987_(centerX, y, 150, 20).m_253136_());

        // "黑名单管理" 按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.blacklist"),
                b -> Minecraft.m_91087_().m_91152_(new BlacklistScreen(this))).m_252987_(centerX, y + 30, 150, 20).m_253136_());

        // "重载配置"：发送重载命令
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.reload"), b -> {
            // When m_91403_ gives no value, the click does nothing and no message appears. The
            // message only confirms that the command was sent, not what it did.
            if (Minecraft.m_91087_().m_91403_() != null) {
                Minecraft.m_91087_().m_91403_().m_246623_("vvte reload");
                Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("treasureenchant.gui.reload_success"), false);
            }
        }).m_252987_(centerX, y + 60, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
