// Stand-in for Minecraft's VillagerTrades (stubs/): a small plain vanilla trade table for a few professions,
// levels 1 to 5. No listing needs an entity.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

public class VillagerTrades {
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> f_35627_ = new HashMap<>();

    public interface ItemListing {
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }

    /** A fixed offer; each call hands out fresh copies of its stacks. */
    private record Listing(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp) implements ItemListing {
        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) {
            // The price multiplier is always 0.05 and the random source is never used, unlike
            // Minecraft, which gives armor and tool trades 0.2 and draws some listings at random.
            return new MerchantOffer(costA.m_41777_(), costB.m_41777_(), result.m_41777_(), maxUses, xp, 0.05f);
        }
    }

    /** "20 wheat" or "3 emerald + 1 book": the count, then the item id, for each stack. */
    private static ItemListing trade(String cost, String result, int maxUses, int xp) {
        String[] costs = cost.split(" \\+ ");
        return new Listing(stack(costs[0]), costs.length > 1 ? stack(costs[1]) : ItemStack.f_41583_, stack(result), maxUses, xp);
    }

    private static ItemStack stack(String countAndId) {
        String[] parts = countAndId.split(" ");
        return new ItemStack(Items.get(parts[1]), Integer.parseInt(parts[0]));
    }

    private static void add(String profession, ItemListing[]... levels) {
        Int2ObjectMap<ItemListing[]> byLevel = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < levels.length; i++) byLevel.put(i + 1, levels[i]);
        f_35627_.put(ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation(profession)), byLevel);
    }

    private static ItemListing[] level(ItemListing... listings) {
        return listings;
    }

    static {
        ItemStack book = new ItemStack(Items.f_42690_, 1);
        // The librarian's book is always Unbreaking II for 5 emeralds and a book, unlike
        // Minecraft, which picks the enchantment, level and price at random.
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("unbreaking")), 2));
        add("farmer",
                level(trade("20 wheat", "1 emerald", 16, 2), trade("26 potato", "1 emerald", 16, 2),
                        trade("22 carrot", "1 emerald", 16, 2), trade("1 emerald", "6 bread", 16, 1)),
                level(trade("6 pumpkin", "1 emerald", 12, 10), trade("1 emerald", "4 pumpkin_pie", 12, 5),
                        trade("1 emerald", "4 apple", 16, 5)),
                level(trade("4 melon_slice", "1 emerald", 12, 20), trade("3 emerald", "18 cookie", 12, 10)),
                level(trade("15 beetroot", "1 emerald", 12, 30)),
                level(trade("3 emerald", "3 golden_carrot", 12, 30)));
        add("librarian",
                level(trade("24 paper", "1 emerald", 16, 2), new Listing(stack("5 emerald"), stack("1 book"), book, 12, 1),
                        trade("9 emerald", "1 bookshelf", 12, 1)),
                level(trade("4 book", "1 emerald", 12, 10), trade("1 emerald", "1 lantern", 12, 5)),
                level(trade("1 emerald", "4 glass", 12, 10)),
                level(trade("5 emerald", "1 clock", 12, 15), trade("4 emerald", "1 compass", 12, 15)),
                level(trade("20 emerald", "1 name_tag", 12, 30)));
        // Fisherman, armorer and weaponsmith get two levels and cleric three, unlike Minecraft,
        // which fills all five.
        add("fisherman",
                level(trade("20 string", "1 emerald", 16, 2), trade("10 coal", "1 emerald", 16, 2),
                        trade("6 cod + 1 emerald", "6 cooked_cod", 16, 1)),
                level(trade("15 cod", "1 emerald", 16, 10)));
        add("armorer",
                level(trade("15 coal", "1 emerald", 16, 2), trade("5 emerald", "1 iron_helmet", 12, 1),
                        trade("9 emerald", "1 iron_chestplate", 12, 1)),
                level(trade("4 iron_ingot", "1 emerald", 12, 10)));
        add("weaponsmith",
                level(trade("15 coal", "1 emerald", 16, 2), trade("3 emerald", "1 iron_axe", 12, 1)),
                level(trade("4 iron_ingot", "1 emerald", 12, 10), trade("5 emerald", "1 iron_sword", 12, 5)));
        add("cleric",
                level(trade("32 rotten_flesh", "1 emerald", 16, 2), trade("1 emerald", "2 redstone", 12, 1)),
                level(trade("3 gold_ingot", "1 emerald", 12, 10), trade("1 emerald", "1 lapis_lazuli", 12, 5)),
                level(trade("5 emerald", "1 ender_pearl", 12, 15)));
    }
}
