// Stand-in for Minecraft's ItemStack (stubs/): an item, a count and an optional tag. CODEC stores it as
// {"id": "minecraft:diamond", "Count": 3, "tag": {...}}; the custom name is JSON text in tag display.Name.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    private static final Codec<Item> ITEM_CODEC = ResourceLocation.f_135803_.comapFlatMap(id -> {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item != null ? DataResult.success(item) : DataResult.error("Unknown item: " + id);
    }, ForgeRegistries.ITEMS::getKey);

    public static final Codec<ItemStack> f_41582_ = RecordCodecBuilder.create(instance -> instance.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::m_41720_),
            Codec.INT.fieldOf("Count").forGetter(ItemStack::m_41613_),
            CompoundTag.CODEC.optionalFieldOf("tag", null).forGetter(stack -> stack.tag)
    ).apply(instance, ItemStack::new));

    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this(item, count, null);
    }

    private ItemStack(Item item, int count, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.copy());
    }

    public boolean m_41619_() {
        return item == Items.AIR || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    /** getTag: null when the stack has none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.remove(key);
            if (tag.isEmpty()) tag = null;
        }
    }

    /** getHoverName: the custom name when it reads as a JSON text component, else the item's name. */
    public Component m_41786_() {
        if (m_41788_()) {
            try {
                Component name = Component.Serializer.m_130701_(tag.m_128469_("display").m_128461_("Name"));
                if (name != null) return name;
            } catch (RuntimeException ignored) {
                // falls back to the item's own name, as the game does
            }
        }
        return Component.m_237115_(item.m_5524_());
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").get("Name") instanceof String;
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        display.put("Name", Component.Serializer.m_130703_(name));
        tag.put("display", display);
        return this;
    }
}
