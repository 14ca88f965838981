// Stand-in for Forge's ForgeRegistries (stubs/): the items, enchantments and villager professions of the
// stand-in game, a small part of the vanilla ones.
package net.minecraftforge.registries;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>();
    public static final ForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS = new ForgeRegistry<>();

    static {
        for (String id : ("air diamond emerald book paper wheat potato carrot beetroot bread pumpkin pumpkin_pie "
                + "melon_slice apple cookie golden_carrot bookshelf lantern glass clock compass name_tag string cod "
                + "cooked_cod coal iron_ingot gold_ingot iron_helmet iron_chestplate iron_sword iron_axe rotten_flesh "
                + "redstone lapis_lazuli ender_pearl").split(" ")) {
            ITEMS.register(id, new Item("item.minecraft." + id));
        }
        ITEMS.register("enchanted_book", new EnchantedBookItem("item.minecraft.enchanted_book"));
        for (String entry : ("protection:4 feather_falling:4 respiration:3 thorns:3 sharpness:5 smite:5 knockback:2 "
                + "looting:3 efficiency:5 silk_touch:1 unbreaking:3 fortune:3 power:5 infinity:1 mending:1 "
                + "binding_curse:1").split(" ")) {
            String[] idAndMax = entry.split(":");
            // Unlike the game's enchantments, these carry no rarity, slots, treasure or curse
            // flag, so binding_curse here differs from mending only by its id.
            ENCHANTMENTS.register(idAndMax[0], new Enchantment("enchantment.minecraft." + idAndMax[0], Integer.parseInt(idAndMax[1])));
        }
        for (String id : ("none armorer butcher cartographer cleric farmer fisherman fletcher leatherworker librarian "
                + "mason nitwit shepherd toolsmith weaponsmith").split(" ")) {
            VILLAGER_PROFESSIONS.register(id, new VillagerProfession(id));
        }
    }
}
