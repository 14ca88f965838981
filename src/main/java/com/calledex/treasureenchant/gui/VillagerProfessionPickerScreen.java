/*
 * Builds a scrollable column of buttons, one per villager profession in the Forge registry except
 * paths nitwit and none, plus a fixed cancel button. A profession button passes its full registry
 * id string to the callback, and cancel passes null. Setup rebuilds the list, then layoutButtons
 * places the buttons and hides any outside the band from LIST_TOP to listBottom. Wheel input
 * inside that band changes scrollY and reruns the layout.
 */
package com.calledex.treasureenchant.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 职业选择界面 — 列出所有村民职业，用户点击选择后回调。
 */
public class VillagerProfessionPickerScreen extends Screen {

    private final Consumer<String> onPick;
    private final Screen parent;

    /** 滚动后的按钮列表 */
    private final List<Button> professionButtons = new ArrayList<>();

    /** 底部取消按钮 */
    private Button cancelButton;

    private int scrollY;

    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 25;
    private static final int LIST_TOP = 30;
    private static final int LIST_BOTTOM_OFFSET = 40; // cancel button + padding
    private int listBottom;

    public VillagerProfessionPickerScreen(Consumer<String> onPick, Screen parent) {
        super(Component.m_237115_("treasureenchant.gui.select_profession"));
        this.onPick = onPick;
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        professionButtons.clear();
        // This is recomputed on every setup because it sits 40 above f_96544_, which leaves room
        // for the cancel button.
        listBottom = f_96544_ - LIST_BOTTOM_OFFSET;

        scrollY = 0;

        ForgeRegistries.VILLAGER_PROFESSIONS.getEntries().forEach(entry -> {
            ResourceLocation id = entry.getKey().m_135782_();
            // Only the path is compared, so an entry with path nitwit or none is skipped whatever
            // its namespace.
            if (id.m_135815_().equals("nitwit") || id.m_135815_().equals("none")) return;

            Component displayName = Component.m_237115_("entity.minecraft.villager." + id.m_135815_());
            // The y of 0 is a placeholder; layoutButtons sets the real position.
            Button button = Button.m_253074_(displayName, b -> onPick.accept(id.toString()))
                    .m_252987_(f_96543_ / 2 - 100, 0, 200, BUTTON_HEIGHT)
                    .m_253136_();
            professionButtons.add(button);
            m_142416_(button);
        });

        // Passing null tells the callback that nothing was chosen.
        cancelButton = Button.m_253074_(Component.m_237115_("treasureenchant.gui.cancel"),
                        b -> onPick.accept(null))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 30, 200, BUTTON_HEIGHT)
                .m_253136_();
        m_142416_(cancelButton);

        layoutButtons();
    }

    private void layoutButtons() {
        int totalHeight = professionButtons.size() * BUTTON_SPACING;
        int visibleHeight = listBottom - LIST_TOP;
        // For 12 buttons (300 high) and a listBottom of 200, visibleHeight is 170, so scrolling
        // stops at 130.
        int maxScroll = Math.max(0, totalHeight - visibleHeight);
        scrollY = Mth.m_14045_(scrollY, 0, maxScroll);

        int y = LIST_TOP - scrollY;
        for (Button btn : professionButtons) {
            btn.m_253211_(y);
            // A partly shown button still counts: at y 15 it ends at 35, which is past LIST_TOP
            // 30.
            boolean visible = (y + BUTTON_HEIGHT > LIST_TOP && y < listBottom);
            btn.f_93624_ = visible;
            btn.f_93623_ = visible;
            y += BUTTON_SPACING;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseY >= LIST_TOP && mouseY <= listBottom) {
            // Each unit of delta moves the list 10 pixels, and a positive delta lowers scrollY;
            // layoutButtons clamps the result.
            scrollY = (int)(scrollY - delta * 10);
            layoutButtons();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_6574_(Minecraft mc, int width, int height) {
        super.m_6574_(mc, width, height);
    }

    @Override
    public void m_7379_() {
        // Shows the parent screen again, so no screen is left empty.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
