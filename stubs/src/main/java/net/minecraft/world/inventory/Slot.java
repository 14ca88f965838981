// Stand-in for Minecraft's Slot (stubs/): one item place at a position on a container screen.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private final ItemStack item;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(ItemStack item, int x, int y) {
        this.item = item;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public boolean m_6657_() {
        return !item.m_41619_();
    }

    public ItemStack m_7993_() {
        return item;
    }
}
