/*
 * Edits a caller-owned map from enchantment id to level using two lists: the left shows the map's
 * entries sorted by display name, and the right shows every registered enchantment, sorted and
 * then filtered by the search text. Rendering records the row under the mouse in hoveredLeftIndex
 * and hoveredRightIndex, and the click handler acts on those stored indices, so a click uses the
 * hover state from the last drawn frame. Clicking a left row removes that id; clicking a right row
 * raises its level by one, wrapping back to 1 past m_6586_. The Done button runs onDone, and
 * m_7379_ returns to parent.
 */
package com.calledex.treasureenchant.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 附魔选择与管理弹窗。
 * <ul>
 *   <li><b>左侧列表</b>：当前已选择的附魔（带等级）。点击可移除。</li>
 *   <li><b>右侧列表</b>：所有系统可用附魔。点击可添加或增加等级。支持搜索过滤。</li>
 *   <li><b>滚动支持</b>：两侧列表独立支持鼠标滚轮滚动。</li>
 * </ul>
 */
public class EnchantmentPickerScreen extends Screen {

    private final Map<ResourceLocation, Integer> enchantments; // 外部传入的 Map，修改会直接反映
    private final Screen parent;
    private final Runnable onDone;

    private List<Enchantment> allEnchantments; // 全局缓存
    /**
     * A sorted snapshot of the map's entries, which hoveredLeftIndex indexes into. It must be
     * rebuilt after every map change, or left-list clicks hit stale rows.
     */
    private List<Map.Entry<ResourceLocation, Integer>> selectedList; // 左侧显示用列表

    private EditBox searchBox;
    private int leftScroll = 0;
    /**
     * Offsets are in pixels, not rows. Rows are ENTRY_SPACING (22) apart, so an offset of 44
     * starts the list at the third entry.
     */
    private int rightScroll = 0;

    // UI 常量
    private static final int LEFT_X = 20;
    private static final int LEFT_WIDTH = 140;
    private static final int RIGHT_X = 180;
    private static final int RIGHT_WIDTH = 180;
    private static final int LIST_TOP = 45;
    private static final int LIST_BOTTOM_PAD = 35;
    private static final int ENTRY_HEIGHT = 20;
    private static final int ENTRY_SPACING = 22;

    // 悬停索引缓存（用于点击事件判断）
    private int hoveredLeftIndex = -1;
    private int hoveredRightIndex = -1;

    public EnchantmentPickerScreen(Map<ResourceLocation, Integer> enchantments, Screen parent, Runnable onDone) {
        super(Component.m_237115_("treasureenchant.gui.enchantments_title"));
        this.enchantments = enchantments;
        this.parent = parent;
        this.onDone = onDone;
    }

    @Override
    protected void m_7856_() {
        // 1. 初始化所有附魔列表（按名称排序）
        allEnchantments = new ArrayList<>();
        for (Enchantment ench : ForgeRegistries.ENCHANTMENTS) {
            allEnchantments.add(ench);
        }
        // Sorted by the name text returned for level 1.
        allEnchantments.sort(Comparator.comparing(e -> e.m_44700_(1).getString()));

        // 2. 生成左侧列表
        rebuildSelectedList();

        // 3. 初始化搜索框（右侧上方）
        searchBox = new EditBox(this.f_96547_, RIGHT_X, 20, RIGHT_WIDTH, 20, Component.m_237113_(""));
        searchBox.m_94199_(50);
        this.m_142416_(searchBox);

        // 4. 完成按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("treasureenchant.gui.done"),
                b -> onDone.run()).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 28, 100, 20).m_253136_());
    }

    /**
     * 重新构建左侧显示的列表（当数据变化时调用）。
     */
    private void rebuildSelectedList() {
        selectedList = new ArrayList<>(enchantments.entrySet());
        // 左侧按附魔名称排序
        selectedList.sort(Comparator.comparing(e -> {
            Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(e.getKey());
            // An id with no registered enchantment sorts by its id text instead, so it still
            // appears and can still be removed.
            return ench != null ? ench.m_44700_(1).getString() : e.getKey().toString();
        }));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // 标题
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);

        // --- 左侧：已选列表 ---
        graphics.m_280430_(this.f_96547_, Component.m_237115_("treasureenchant.gui.selected_enchantments"), LEFT_X, LIST_TOP - 12, 0xAAAAAA);

        drawScrollableList(graphics, LEFT_X, LIST_TOP, LEFT_WIDTH, selectedList, leftScroll,
                entry -> {
                    Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(entry.getKey());
                    String name = ench != null ? ench.m_44700_(entry.getValue()).getString() : entry.getKey().toString();
                    return name + " (" + entry.getValue() + ")";
                }, mouseX, mouseY, hoveredLeftIndex, true);

        // --- 右侧：可用列表 ---
        graphics.m_280430_(this.f_96547_, Component.m_237115_("treasureenchant.gui.available_enchantments"), RIGHT_X, LIST_TOP - 12, 0xAAAAAA);

        String filter = searchBox.m_94155_().toLowerCase(Locale.ROOT);
        // The click and scroll handlers rebuild this same filter. All three copies must match, or
        // a clicked index would pick a different enchantment than the one drawn.
        List<Enchantment> filtered = allEnchantments.stream()
                .filter(e -> filter.isEmpty() || e.m_44700_(1).getString().toLowerCase().contains(filter))
                .collect(Collectors.toList());
        // A narrower search shortens the list, so the scroll is clamped to it again.
        rightScroll = Mth.m_14045_(rightScroll, 0, getMaxScroll(filtered.size()));

        drawScrollableList(graphics, RIGHT_X, LIST_TOP, RIGHT_WIDTH, filtered, rightScroll,
                ench -> {
                    // An enchantment missing from the map counts as level 0, so its row offers
                    // level 1.
                    int currentLevel = enchantments.getOrDefault(ForgeRegistries.ENCHANTMENTS.getKey(ench), 0);
                    // 显示点击后将设置的等级（超过最大等级时回到 1 级）
                    int nextLevel = currentLevel < ench.m_6586_() ? currentLevel + 1 : 1;
                    return ench.m_44700_(nextLevel).getString() + " (" + nextLevel + ")";
                }, mouseX, mouseY, hoveredRightIndex, false);
    }

    /**
     * 通用列表绘制辅助方法。
     *
     * @param scrollOffset 当前滚动偏移量
     * @param hoveredIndex 上一次记录的悬停索引
     * @param isLeft       是否为左侧列表
     */
    private <T> void drawScrollableList(GuiGraphics graphics, int x, int top, int width, List<T> items, int scrollOffset,
                                        Function<T, String> textProvider,
                                        double mouseX, double mouseY, int hoveredIndex, boolean isLeft) {

        // Example: with f_96544_ at 240, visibleHeight is 240-35-45 = 160, which fits 160/22 = 7
        // rows plus one partial row. A scrollOffset of 50 then gives startIndex 2 and an endIndex
        // of at most 10.
        int visibleHeight = f_96544_ - LIST_BOTTOM_PAD - top;
        int startIndex = scrollOffset / ENTRY_SPACING;
        int endIndex = Math.min(items.size(), startIndex + (visibleHeight / ENTRY_SPACING) + 1);

        int newHovered = -1;

        for (int i = startIndex; i < endIndex; i++) {
            // Row i is placed i*22 below top, minus the offset. With an offset of 50, row 2 lands
            // at top-6 and is drawn partly above the list, because the skip test below only drops
            // rows more than ENTRY_HEIGHT above top.
            int y = top + (i * ENTRY_SPACING) - scrollOffset;
            if (y < top - ENTRY_HEIGHT || y > top + visibleHeight) continue;

            T item = items.get(i);
            String text = textProvider.apply(item);

            // 渲染文字
            graphics.m_280488_(this.f_96547_, text, x + 2, y + 1, 0xFFFFFF);

            // 检测悬停: only inside the list's view, since a partly drawn row can reach over the
            // search box or the Done button.
            if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + ENTRY_HEIGHT
                    && mouseY >= top && mouseY <= top + visibleHeight) {
                // Row bands are 20 tall and 22 apart, so at most one row can hold the mouse.
                newHovered = i;
            }
        }

        // 绘制悬停高亮
        if (newHovered != -1) {
            int y = top + (newHovered * ENTRY_SPACING) - scrollOffset;
            graphics.m_280509_(x, y, x + width, y + ENTRY_HEIGHT, 0x40FFFFFF);
        }

        // The click handler reads this stored value, so hover state lags the mouse by up to one
        // frame.
        if (isLeft) hoveredLeftIndex = newHovered;
        else hoveredRightIndex = newHovered;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // 点击左侧列表（移除）
            if (hoveredLeftIndex != -1 && hoveredLeftIndex < selectedList.size()) {
                Map.Entry<ResourceLocation, Integer> entry = selectedList.get(hoveredLeftIndex);
                enchantments.remove(entry.getKey());
                rebuildSelectedList();
                // 修正滚动
                leftScroll = Mth.m_14045_(leftScroll, 0, getMaxScroll(selectedList.size()));
                return true;
            }

            // 点击右侧列表（增加等级）
            if (hoveredRightIndex != -1) {
                String filter = searchBox.m_94155_().toLowerCase(Locale.ROOT);
                List<Enchantment> filtered = allEnchantments.stream()
                        .filter(e -> filter.isEmpty() || e.m_44700_(1).getString().toLowerCase().contains(filter))
                        .collect(Collectors.toList());

                // The filtered list may have shrunk since the frame that set hoveredRightIndex,
                // for example if the search text changed, so the index is checked again.
                if (hoveredRightIndex < filtered.size()) {
                    Enchantment ench = filtered.get(hoveredRightIndex);
                    ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(ench);

                    int current = enchantments.getOrDefault(key, 0);
                    int newLevel = current < ench.m_6586_() ? current + 1 : 1; // 循环等级逻辑 (1->2->...->Max->1)

                    // put replaces any level already stored for this id, so each enchantment
                    // appears at most once on the left.
                    enchantments.put(key, newLevel);
                    rebuildSelectedList();
                    // 修正滚动
                    leftScroll = Mth.m_14045_(leftScroll, 0, getMaxScroll(selectedList.size()));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int visibleHeight = f_96544_ - LIST_BOTTOM_PAD - LIST_TOP;

        // 左侧列表滚动
        if (mouseX >= LEFT_X && mouseX <= LEFT_X + LEFT_WIDTH && mouseY >= LIST_TOP && mouseY <= LIST_TOP + visibleHeight) {
            // The offset moves 10 pixels per unit of delta and is clamped to 0..getMaxScroll. A
            // positive delta lowers the offset, moving back toward the start.
            leftScroll = (int) Mth.m_14008_(leftScroll - (delta * 10), 0, getMaxScroll(selectedList.size()));
            return true;
        }

        // 右侧列表滚动
        if (mouseX >= RIGHT_X && mouseX <= RIGHT_X + RIGHT_WIDTH && mouseY >= LIST_TOP && mouseY <= LIST_TOP + visibleHeight) {
            String filter = searchBox.m_94155_().toLowerCase(Locale.ROOT);
            // 需要先计算过滤后的大小
            int filteredCount = (int) allEnchantments.stream()
                    .filter(e -> filter.isEmpty() || e.m_44700_(1).getString().toLowerCase().contains(filter))
                    .count();
            rightScroll = (int) Mth.m_14008_(rightScroll - (delta * 10), 0, getMaxScroll(filteredCount));
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    private int getMaxScroll(int itemCount) {
        int visibleHeight = f_96544_ - LIST_BOTTOM_PAD - LIST_TOP;
        // Example: 10 entries need 220 pixels; with visibleHeight 160 the maximum is 60. Any list
        // that fits yields 0.
        return Math.max(0, itemCount * ENTRY_SPACING - visibleHeight);
    }

    @Override
    public void m_7379_() {
        // Closing does not run onDone, but the map was already edited in place, so changes made
        // before closing remain.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
