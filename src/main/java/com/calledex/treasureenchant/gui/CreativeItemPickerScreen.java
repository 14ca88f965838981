/*
 * Reuses the creative inventory screen as an item chooser. After the super click handler runs, if
 * f_97734_ is non-null and passes m_6657_, the stack obtained from it is handed to onPick, and
 * picked stops any later click from delivering another. Closing through m_7379_ hands onPick
 * ItemStack.f_41583_ only when no pick was delivered.
 */
package com.calledex.treasureenchant.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;

public class CreativeItemPickerScreen extends CreativeModeInventoryScreen {

    private final Consumer<ItemStack> onPick;
    private boolean picked = false;

    public CreativeItemPickerScreen(Consumer<ItemStack> onPick) {
        // Both helpers are static because they run inside the super constructor call, before
        // instance fields can be used.
        super(getPlayer(), getEnabledFeatures(), false);
        this.onPick = onPick;
    }

    private static LocalPlayer getPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }

    private static FeatureFlagSet getEnabledFeatures() {
        // When m_91403_ gives no value, the set falls back to FeatureFlags.f_244332_.
        if (Minecraft.m_91087_().m_91403_() != null) {
            return Minecraft.m_91087_().m_91403_().m_247016_();
        }
        return FeatureFlags.f_244332_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The super handler always runs first, so the creative screen still sees the click; its
        // result is returned when no stack is taken.
        boolean result = super.m_6375_(mouseX, mouseY, button);
        if (!picked && this.f_97734_ != null && this.f_97734_.m_6657_()) {
            ItemStack stack = this.f_97734_.m_7993_().m_41777_();
            if (!stack.m_41619_()) {
                picked = true;
                onPick.accept(stack);
                return true;
            }
        }
        return result;
    }

    @Override
    public void m_7379_() {
        // Closing first lets the callback's own setScreen stand, so control returns to the caller.
        super.m_7379_();
        if (!picked) {
            onPick.accept(ItemStack.f_41583_);
        }
    }
}
