/*
 * Rebuilds vanilla villager offers for a profession and level by running the game's own trade
 * listings for that level. getOriginalTradeResults collects the result stack of each listing in
 * array order. getOriginalOffer returns the single offer at a given position, so a position in the
 * first method's list can be passed as the index of the second. Both methods return an empty list
 * or null instead of throwing when a lookup fails.
 */
package com.calledex.treasureenchant.data;

import com.calledex.treasureenchant.TreasureEnchantMod;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 读取原版交易表，获取原版交易产出物列表
 */
public class OriginalTradeHelper {

    /**
     * One shared random source is handed to every listing call.
     */
    private static final RandomSource DUMMY_RANDOM = RandomSource.m_216327_();

    /**
     * 获取某个职业指定等级的所有原版交易产出物
     */
    public static List<ItemStack> getOriginalTradeResults(String professionId, int level) {
        List<ItemStack> results = new ArrayList<>();
        try {
            ResourceLocation profKey = ResourceLocation.m_135820_(professionId);
            // Each missing lookup step ends early with the list as built so far, which here is
            // still empty.
            if (profKey == null) return results;

            VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(profKey);
            if (profession == null) return results;

            Int2ObjectMap<VillagerTrades.ItemListing[]> levelMap =
                    VillagerTrades.f_35627_.get(profession);
            if (levelMap == null) return results;

            VillagerTrades.ItemListing[] listings = levelMap.get(level);
            if (listings == null) return results;

            for (VillagerTrades.ItemListing listing : listings) {
                try {
                    // null is passed as the first argument, along with the shared random source.
                    MerchantOffer offer = listing.m_213663_(null, DUMMY_RANDOM);
                    results.add(offer.m_45368_().m_41777_());
                } catch (Exception ignored) {
                    // A listing that fails still takes its slot, so later results keep the same
                    // positions as the listing array; for example, if the second of three listings
                    // throws, the third result is still at position 2.
                    results.add(ItemStack.f_41583_);
                }
            }
        } catch (Exception e) {
            // Logs the error and returns whatever was collected before the failure.
            TreasureEnchantMod.LOGGER.error("Failed to read original trades", e);
        }
        return results;
    }

    /**
     * 根据等级和索引获取原版交易的 MerchantOffer
     */
    public static MerchantOffer getOriginalOffer(String professionId, int level, int index) {
        try {
            ResourceLocation profKey = ResourceLocation.m_135820_(professionId);
            if (profKey == null) return null;

            VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(profKey);
            if (profession == null) return null;

            Int2ObjectMap<VillagerTrades.ItemListing[]> levelMap =
                    VillagerTrades.f_35627_.get(profession);
            if (levelMap == null) return null;

            VillagerTrades.ItemListing[] listings = levelMap.get(level);
            // The index must lie within the listing array for that level, or the method returns
            // null.
            if (listings == null || index < 0 || index >= listings.length) return null;

            return listings[index].m_213663_(null, DUMMY_RANDOM);
        } catch (Exception e) {
            TreasureEnchantMod.LOGGER.error("Failed to get original offer", e);
            return null;
        }
    }
}
