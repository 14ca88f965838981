/*
 * Edits one villager trade in a form and saves it as a custom trade. The constructor fills the
 * working state from one of three places: a vanilla offer (editingOriginal with no trade), the
 * given CustomTrade, or the field defaults for a new trade. Picker screens and edit boxes then
 * change that state, and the enchantment map and result stack are kept in step by reading the map
 * back from the stack after each change. Save builds a CustomTrade from the state, stores it
 * through DataManager in one of three ways, and returns to the parent screen.
 */
package com.calledex.treasureenchant.gui;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.data.OriginalTradeHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

public class TradeAddEditScreen extends Screen {
    private final CustomTrade editTrade;
    /**
     * When editingOriginal is set, this is the offer's position within the profession's level;
     * otherwise it is the trade's position in DataManager's full custom list, and -1 for a new
     * trade.
     */
    private final int editIndex;
    private final boolean editingOriginal;
    private final String profession;
    private final int level;
    private final Screen parent;
    
    /**
     * Starting values for a new trade; the constructor overwrites them when it has an offer or
     * trade to load.
     */
    private ItemStack resultStack = new ItemStack(Items.f_42415_, 1);
    private ItemStack costAStack = new ItemStack(Items.f_42616_, 1);
    /**
     * An empty stack here means the trade has no second cost; the cost B controls and save all
     * test for that.
     */
    private ItemStack costBStack = ItemStack.f_41583_;
    private int maxUses = 12;
    private int exp = 10;
    private float priceMultiplier = 0.05f;
    /**
     * Enchantments keyed by registry id. This same map object is handed to
     * EnchantmentPickerScreen, and applyEnchantmentsToStack reads it when that screen calls back.
     */
    private Map<ResourceLocation, Integer> enchantments = new HashMap<>();
    
    private EditBox resultCountBox;
    private EditBox costACountBox;
    private EditBox costBCountBox;
    private EditBox maxUsesBox;
    private EditBox expBox;
    private EditBox priceMultiplierBox;
    private Button resultItemButton;
    private Button costAItemButton;
    private Button costBItemButton;
    private Button clearCostBButton;
    private EditBox customNameBox;
    private EditBox nbtBox;
    private Button applyNbtButton;
    private Button enchantmentsButton;

    public TradeAddEditScreen(CustomTrade trade, int index, boolean editingOriginal,
                              String profession, int level, Screen parent) {
        // Title key: editing an original wins, else a null trade means adding and a non-null trade
        // means editing.
        super(Component.m_237115_(
                editingOriginal ? "treasureenchant.gui.trade_edit_original" :
                (trade == null ? "treasureenchant.gui.trade_add_title" :
                        "treasureenchant.gui.trade_edit_title")));
        this.editTrade = trade;
        this.editIndex = index;
        this.editingOriginal = editingOriginal;
        this.profession = profession;
        this.level = level;
        this.parent = parent;

        // An original is loaded from the vanilla offer at (profession, level, index); if no offer
        // is found, the defaults stay.
        if (editingOriginal && trade == null) {
            MerchantOffer offer =
                    OriginalTradeHelper.getOriginalOffer(profession, level, index);
            if (offer != null) {
                resultStack = offer.m_45368_().m_41777_();
                costAStack = offer.m_45358_().m_41777_();
                costBStack = offer.m_45364_().m_41777_();
                maxUses = offer.m_45373_();
                exp = offer.m_45379_();
                priceMultiplier = offer.m_45378_();
                // A vanilla offer has no separate enchantment list, so the map is rebuilt from the
                // result stack.
                loadEnchantmentsFromStack(resultStack);
            }
        } else if (trade != null) {
            resultStack = trade.result().m_41777_();
            costAStack = trade.costA().m_41777_();
            costBStack = trade.costB().m_41777_();
            maxUses = trade.maxUses();
            exp = trade.exp();
            priceMultiplier = trade.priceMultiplier();
            // A new HashMap is made so changes in the picker do not touch the stored trade's map.
            enchantments = new HashMap<>(trade.enchantments());
        }
    }
    
    /**
     * Replaces the whole map with what the stack holds. For the item compared against
     * Items.f_42690_ it reads the stored-enchantment tag list, using each entry's "id" and "lvl".
     * Ids that fail to parse are skipped. Any other item goes through EnchantmentHelper, and
     * enchantments with no registry key are skipped.
     */
    private void loadEnchantmentsFromStack(ItemStack stack) {
        enchantments.clear();
        if (stack.m_41720_() == Items.f_42690_) {
            EnchantedBookItem.m_41163_(stack).forEach(tag -> {
                CompoundTag ct = (CompoundTag) tag;
                ResourceLocation id = ResourceLocation.m_135820_(ct.m_128461_("id"));
                if (id != null) {
                    // The level is read as a number and narrowed to int before storing.
                    enchantments.put(id, (int) ct.m_128448_("lvl"));
                }
            });
        } else {
            Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(stack);
            map.forEach((ench, lvl) -> {
                ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(ench);
                if (key != null) {
                    enchantments.put(key, lvl);
                }
            });
        }
    }

    /**
     * Writes the map onto a new result stack. Ids not found in the registry are dropped in this
     * step, and the map is then read back from the stack. Example: {known:3, unknown:1} leaves the
     * stack with known 3 and the map as {known:3}.
     */
    private void applyEnchantmentsToStack() {
        Map<Enchantment, Integer> enchMap = new HashMap<>();
        for (Map.Entry<ResourceLocation, Integer> entry : enchantments.entrySet()) {
            Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(entry.getKey());
            if (ench != null) {
                enchMap.put(ench, entry.getValue());
            }
        }

        if (resultStack.m_41720_() == Items.f_42690_) {
            ItemStack book = resultStack.m_41777_();
            // The existing StoredEnchantments key is dropped first, so entries removed in the
            // picker do not survive the re-add loop below.
            book.m_41749_("StoredEnchantments");
            for (Map.Entry<Enchantment, Integer> entry : enchMap.entrySet()) {
                EnchantedBookItem.m_41153_(book,
                        new EnchantmentInstance(entry.getKey(), entry.getValue()));
            }
            resultStack = book;
        } else {
            ItemStack newStack = resultStack.m_41777_();
            // Non-book items get their enchantments set from the whole map in one call.
            EnchantmentHelper.m_44865_(enchMap, newStack);
            resultStack = newStack;
        }
        // Reading the map back keeps it equal to what the stack really holds.
        loadEnchantmentsFromStack(resultStack);
        // Needs resultItemButton, which init creates, so this only runs once the screen has been
        // initialised.
        updateResultButton();
    }
    
    /**
     * 将用户输入的 SNBT 字符串合并到结果物品的标签中
     */
    private void applyNbtToStack(String nbtString) {
        // Empty input does nothing and sends no message.
        if (nbtString.isEmpty()) return;
        try {
            // 尝试解析用户输入的 NBT
            CompoundTag tag = TagParser.m_129359_(nbtString);
            
            ItemStack newStack = resultStack.m_41777_();
            
            // The parsed tag is merged into the stack's existing tag: keys in the input overwrite,
            // and the other keys are kept.
            CompoundTag originalTag = newStack.m_41784_();
            originalTag.m_128391_(tag);
            newStack.m_41751_(originalTag);
            
            resultStack = newStack;
            // A tag that sets enchantments replaces the item's list, so the map is read back from it.
            if (tag.m_128441_("Enchantments") || tag.m_128441_("StoredEnchantments")) loadEnchantmentsFromStack(resultStack);
            updateResultButton();
            Minecraft.m_91087_().f_91074_.m_5661_(
                Component.m_237115_("treasureenchant.gui.nbt_applied"), false);
        } catch (CommandSyntaxException e) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                Component.m_237113_("Invalid NBT: " + e.getMessage()), false);
        }
    }
    
    /**
     * The label is the item name plus one map entry. HashMap order is not defined, so with several
     * enchantments any one of them may be shown, e.g. "...: Book (minecraft:sharpness 5)".
     */
    private void updateResultButton() {
        String display = resultStack.m_41786_().getString();
        if (!enchantments.isEmpty()) {
            Map.Entry<ResourceLocation, Integer> first =
                    enchantments.entrySet().iterator().next();
            display += " (" + first.getKey() + " " + first.getValue() + ")";
        }
        resultItemButton.m_93666_(Component.m_237113_(
                Component.m_237115_("treasureenchant.gui.result_item").getString() + ": " + display));
    }
    
    /**
     * Builds every widget from the current fields, row by row. y steps 22 after the profession
     * row, 25 after each of the next five rows, and 30 before save/cancel. Fields survive a
     * rebuild, but widgets are new objects each time.
     */
    @Override
    protected void m_7856_() {
        // Left edge of a 240-wide column centred on the screen; a width of 480 gives 120.
        int centerX = this.f_96543_ / 2 - 120;
        int y = 20;

        // 职业显示
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("entity.minecraft.villager." + profession.replace("minecraft:", "")),
                button -> {})
                .m_252987_(centerX, y, 240, 20).m_253136_());
        y += 22;

        // 第一行：结果物品选择
        resultItemButton = Button.m_253074_(
                Component.m_237113_(Component.m_237115_("treasureenchant.gui.result_item").getString() + ": " +
                        resultStack.m_41786_().getString()),
                button -> {
                    Minecraft.m_91087_().m_91152_(
                        new CreativeItemPickerScreen(stack -> {
                            // A null or empty pick is ignored, but the callback still switches
                            // back to this screen.
                            if (stack != null && !stack.m_41619_()) {
                                resultStack = stack.m_41777_();
                                resultCountBox.m_94144_(
                                        String.valueOf(resultStack.m_41613_()));
                                // Picking a new result replaces the enchantment map with that
                                // item's own enchantments.
                                loadEnchantmentsFromStack(resultStack);
                                updateResultButton();
                            }
                            Minecraft.m_91087_().m_91152_(this);
                        }));
                })
                .m_252987_(centerX, y, 180, 20).m_253136_();
        this.m_142416_(resultItemButton);

        resultCountBox = new EditBox(this.f_96547_, centerX + 185, y, 50, 20,
                Component.m_237113_(""));
        resultCountBox.m_94144_(String.valueOf(resultStack.m_41613_()));
        // Only counts from 1 to 99 are applied. Text such as "0", "150" or "abc" leaves the stack
        // count as it was.
        resultCountBox.m_94151_(text -> {
            try {
                int count = Integer.parseInt(text);
                if (count > 0 && count <= 99) resultStack.m_41764_(count);
            } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(resultCountBox);
        y += 25;

        // 第二行：附魔编辑按钮 和 自定义名称输入框
        enchantmentsButton = Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.edit_enchantments"),
                button -> {
                    Minecraft.m_91087_().m_91152_(
                        new EnchantmentPickerScreen(enchantments, this, () -> {
                            applyEnchantmentsToStack();
                            Minecraft.m_91087_().m_91152_(this);
                        }));
                })
                .m_252987_(centerX, y, 100, 20).m_253136_();
        this.m_142416_(enchantmentsButton);

        // init runs again on return from a picker; the name typed so far is kept.
        String typedName = customNameBox == null ? null : customNameBox.m_94155_();
        customNameBox = new EditBox(this.f_96547_, centerX + 110, y, 120, 20,
                Component.m_237115_("treasureenchant.gui.custom_name"));
        customNameBox.m_94199_(256);
        if (typedName != null) {
            customNameBox.m_94144_(typedName);
        } else if (resultStack.m_41788_()) {
            customNameBox.m_94144_(Component.Serializer.m_130703_(resultStack.m_41786_()));
        }
        this.m_142416_(customNameBox);
        y += 25;
        
        // 第三行：NBT 编辑行
        nbtBox = new EditBox(this.f_96547_, centerX, y, 180, 20,
                Component.m_237115_("treasureenchant.gui.nbt_tag"));
        // Allows SNBT input up to 512 characters.
        nbtBox.m_94199_(512);
        this.m_142416_(nbtBox);
        
        applyNbtButton = Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.apply_nbt"),
                button -> applyNbtToStack(nbtBox.m_94155_()))
                .m_252987_(centerX + 185, y, 55, 20).m_253136_();
        this.m_142416_(applyNbtButton);
        y += 25;

        // 第四行：成本A 物品选择和数量
        costAItemButton = Button.m_253074_(
                Component.m_237113_(Component.m_237115_("treasureenchant.gui.cost_a").getString() + ": " +
                        costAStack.m_41786_().getString()),
                button -> {
                    Minecraft.m_91087_().m_91152_(
                        new CreativeItemPickerScreen(stack -> {
                            if (stack != null && !stack.m_41619_()) {
                                // Unlike the result picker, choosing cost A does not touch the
                                // enchantment map.
                                costAStack = stack.m_41777_();
                                costACountBox.m_94144_(
                                        String.valueOf(costAStack.m_41613_()));
                            }
                            Minecraft.m_91087_().m_91152_(this);
                        }));
                })
                .m_252987_(centerX, y, 180, 20).m_253136_();
        this.m_142416_(costAItemButton);

        costACountBox = new EditBox(this.f_96547_, centerX + 185, y, 50, 20,
                Component.m_237113_(""));
        costACountBox.m_94144_(String.valueOf(costAStack.m_41613_()));
        costACountBox.m_94151_(text -> {
            try {
                int count = Integer.parseInt(text);
                if (count > 0 && count <= 99) costAStack.m_41764_(count);
            } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(costACountBox);
        y += 25;

        // 第五行：成本B 物品选择和数量（可清空）
        costBItemButton = Button.m_253074_(
                Component.m_237113_(Component.m_237115_("treasureenchant.gui.cost_b").getString() + ": " +
                        (costBStack.m_41619_() ? Component.m_237115_("treasureenchant.gui.none").getString() : 
                         costBStack.m_41786_().getString())),
                button -> {
                    Minecraft.m_91087_().m_91152_(
                        new CreativeItemPickerScreen(stack -> {
                            if (stack != null && !stack.m_41619_()) {
                                // Unlike the other pickers, an empty or null pick here clears cost
                                // B instead of being ignored.
                                costBStack = stack.m_41777_();
                                costBCountBox.m_94144_(
                                        String.valueOf(costBStack.m_41613_()));
                            } else {
                                // 选择了空物品，清空成本B
                                costBStack = ItemStack.f_41583_;
                                costBCountBox.m_94144_("0");
                            }
                            Minecraft.m_91087_().m_91152_(this);
                        }));
                })
                .m_252987_(centerX, y, 180, 20).m_253136_();
        this.m_142416_(costBItemButton);

        costBCountBox = new EditBox(this.f_96547_, centerX + 185, y, 50, 20,
                Component.m_237113_(""));
        // "0" marks that there is no second cost.
        costBCountBox.m_94144_(costBStack.m_41619_() ? "0" :
                String.valueOf(costBStack.m_41613_()));
        costBCountBox.m_94151_(text -> {
            // While cost B is empty, typed counts are ignored, so typing alone cannot create a
            // second cost.
            if (!costBStack.m_41619_()) {
                try {
                    int count = Integer.parseInt(text);
                    if (count > 0 && count <= 99) costBStack.m_41764_(count);
                } catch (NumberFormatException ignored) {}
            }
        });
        this.m_142416_(costBCountBox);

        // 清空成本B按钮
        clearCostBButton = Button.m_253074_(
                Component.m_237113_("×"),
                button -> {
                    // The label is updated here directly, because this button does not leave the
                    // screen and so init does not run again.
                    costBStack = ItemStack.f_41583_;
                    costBCountBox.m_94144_("0");
                    costBItemButton.m_93666_(Component.m_237113_(Component.m_237115_("treasureenchant.gui.cost_b").getString()
                            + ": " + Component.m_237115_("treasureenchant.gui.none").getString()));
                })
                .m_252987_(centerX + 240, y, 20, 20).m_253136_();
        this.m_142416_(clearCostBButton);
        y += 25;

        // 第六行：属性数值
        maxUsesBox = new EditBox(this.f_96547_, centerX, y, 60, 20, Component.m_237113_(""));
        maxUsesBox.m_94144_(String.valueOf(maxUses));
        maxUsesBox.m_94151_(text -> {
            // Text that does not parse keeps the previous value; the box text and the field can
            // then differ.
            try { maxUses = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(maxUsesBox);

        expBox = new EditBox(this.f_96547_, centerX + 70, y, 60, 20, Component.m_237113_(""));
        expBox.m_94144_(String.valueOf(exp));
        expBox.m_94151_(text -> {
            try { exp = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(expBox);

        priceMultiplierBox = new EditBox(this.f_96547_, centerX + 140, y, 80, 20,
                Component.m_237113_(""));
        priceMultiplierBox.m_94144_(String.valueOf(priceMultiplier));
        priceMultiplierBox.m_94151_(text -> {
            // Parsed as a float, so "0.2" and "1e-2" are both accepted.
            try { priceMultiplier = Float.parseFloat(text); } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(priceMultiplierBox);
        y += 30;

        // 保存/取消按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.save"),
                button -> {
                    // Input that starts with "{" or "[" is parsed as JSON text; anything else
                    // becomes a literal name. For example, Gold becomes a plain literal, while
                    // {"text":"Gold"} is read as JSON.
                    String nameInput = customNameBox.m_94155_().trim();
                    if (!nameInput.isEmpty()) {
                        try {
                            Component name;
                            if (nameInput.startsWith("{") || nameInput.startsWith("[")) {
                                name = Component.Serializer.m_130701_(nameInput);
                                if (name == null) throw new IllegalArgumentException("JSON parsing returned null");
                            } else {
                                name = Component.m_237113_(nameInput);
                            }
                            ItemStack named = resultStack.m_41777_();
                            named.m_41714_(name);
                            // The name is applied to resultStack before the count check, so it
                            // stays on the stack even if that check aborts the save.
                            resultStack = named;
                        } catch (Exception e) {
                            Minecraft.m_91087_().f_91074_.m_5661_(
                                    Component.m_237113_("Invalid name: " + e.getMessage()), false);
                            // A bad name aborts the whole save and keeps the screen open.
                            return;
                        }
                    }
                    // Only the result and cost A are checked; cost B may be empty.
                    if (resultStack.m_41613_() <= 0 || costAStack.m_41613_() <= 0) {
                        Minecraft.m_91087_().f_91074_.m_5661_(
                                Component.m_237115_("treasureenchant.gui.error_invalid_count"), true);
                        return;
                    }
                    // The stacks are copied so later edits in this screen cannot change the stored
                    // trade.
                    CustomTrade newTrade = new CustomTrade(
                            profession, level, resultStack.m_41777_(), costAStack.m_41777_(),
                            costBStack.m_41619_() ? ItemStack.f_41583_ : costBStack.m_41777_(),
                            maxUses, exp, priceMultiplier, enchantments);
                    // Replacing an original blacklists its vanilla index and adds the edited copy
                    // as a new custom trade. This branch is taken whenever editingOriginal is set.
                    if (editingOriginal) {
                        DataManager.addToBlacklist(
                                new BlacklistEntry(profession, level, editIndex));
                        DataManager.addTrade(newTrade);
                        Minecraft.m_91087_().f_91074_.m_5661_(
                                Component.m_237115_("treasureenchant.gui.original_replaced"), false);
                    } else if (editTrade != null && editIndex >= 0) {
                        DataManager.updateTrade(editIndex, newTrade);
                    } else {
                        DataManager.addTrade(newTrade);
                    }
                    Minecraft.m_91087_().m_91152_(parent);
                })
                .m_252987_(centerX + 50, y, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("treasureenchant.gui.cancel"),
                button -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(centerX + 160, y, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first so the widgets and the text below appear on top of it.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        int x = this.f_96543_ / 2 - 120;
        int y = 20;
        guiGraphics.m_280488_(this.f_96547_, "Profession: " + profession + "  Level: " + level,
                x, y, 0xFFFFFF);
        // y works out to 67 and 92, the rows that init gives the custom name box and the NBT box.
        guiGraphics.m_280488_(this.f_96547_,
                Component.m_237115_("treasureenchant.gui.custom_name").getString() + ":",
                x + 110, y + 22 + 25, 0xCCCCCC);
        guiGraphics.m_280488_(this.f_96547_, "NBT:", x, y + 22 + 25 + 25, 0xCCCCCC);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
