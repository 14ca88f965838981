// Stand-in for Minecraft's Items (stubs/): the items the sources name, and those of the stand-in's vanilla
// trade table.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = get("air");
    public static final Item f_42415_ = get("diamond");
    public static final Item f_42616_ = get("emerald");
    public static final Item f_42690_ = get("enchanted_book");

    public static Item get(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }
}
