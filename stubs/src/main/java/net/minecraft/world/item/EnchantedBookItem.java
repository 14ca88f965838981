// Stand-in for Minecraft's EnchantedBookItem (stubs/): a book keeps its enchantments in the tag list
// StoredEnchantments as {id:"ns:path", lvl:short}.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(String descriptionId) {
        super(descriptionId);
    }

    /** getEnchantments: the StoredEnchantments list, empty when there is none. */
    public static ListTag m_41163_(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().get("StoredEnchantments") instanceof ListTag list ? list : new ListTag();
    }

    /** addEnchantment: an id already on the book keeps the higher level. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        String id = String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(instance.f_44947_));
        for (Object element : list) {
            if (element instanceof CompoundTag entry && id.equals(entry.m_128461_("id"))) {
                if (instance.f_44948_ > entry.m_128448_("lvl")) entry.put("lvl", (short) instance.f_44948_);
                return;
            }
        }
        CompoundTag entry = new CompoundTag();
        entry.put("id", id);
        entry.put("lvl", (short) instance.f_44948_);
        list.add(entry);
        stack.m_41784_().put("StoredEnchantments", list);
    }
}
