// Stand-in for Minecraft's EnchantmentHelper (stubs/): reads and writes an item's enchantments
// (StoredEnchantments on an enchanted book, Enchantments on other items).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    private static String listKey(ItemStack stack) {
        return stack.m_41720_() == Items.f_42690_ ? "StoredEnchantments" : "Enchantments";
    }

    /** getEnchantments: unknown ids are left out. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        if (stack.m_41783_() != null && stack.m_41783_().get(listKey(stack)) instanceof ListTag list) {
            for (Object element : list) {
                if (!(element instanceof CompoundTag entry)) continue;
                ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
                Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
                if (enchantment != null) map.put(enchantment, (int) entry.m_128448_("lvl"));
            }
        }
        return map;
    }

    /** setEnchantments: replaces the item's list; an empty map removes it. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        // Unlike Minecraft, this stub first removes the book's existing StoredEnchantments, so the
        // map replaces a book's stored list; Minecraft adds each entry to whatever the book
        // already stores.
        stack.m_41749_(listKey(stack));
        if (stack.m_41720_() == Items.f_42690_) {
            enchantments.forEach((enchantment, level) -> EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level)));
            return;
        }
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.put("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
            entry.put("lvl", level.shortValue());
            list.add(entry);
        });
        if (!list.isEmpty()) stack.m_41784_().put("Enchantments", list);
    }
}
