// Stand-in for Minecraft's Enchantment (stubs/): a name and a maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public class Enchantment {
    private final String descriptionId;
    private final int maxLevel;

    public Enchantment(String descriptionId, int maxLevel) {
        this.descriptionId = descriptionId;
        this.maxLevel = maxLevel;
    }

    /** getFullname: the name, then the level in roman numerals unless level and max level are both 1. */
    public Component m_44700_(int level) {
        Component name = Component.m_237115_(descriptionId);
        if (level != 1 || maxLevel != 1) {
            name.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    public int m_6586_() {
        return maxLevel;
    }
}
