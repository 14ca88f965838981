/*
 * Rewrites the trade lists that a villager-trades event holds for one profession, going level by
 * level from 1 to 5. For each level it first deletes the entries DataManager marks as blacklisted
 * for that profession, level and index. It then appends one listing for each CustomTrade whose
 * profession string and level match. Because removal runs before injection, blacklist indices
 * always refer to positions among the trades present before custom ones are added. Each appended
 * listing is a record that, when asked for an offer, builds a MerchantOffer from the trade's
 * costs, result and limits, rebuilding enchanted-book results from the trade's enchantment map.
 */
package com.calledex.treasureenchant.event;

import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 监听 Forge 的 {@link VillagerTradesEvent}，在此注入自定义交易、并处理黑名单过滤。
 */
public class VillagerTradeInjector {

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // 1. 获取当前正在构建的村民职业 ID (如 "minecraft:farmer")
        ResourceLocation professionId = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(event.getType());
        // A profession with no registry key gets neither filtering nor injection. The string form,
        // e.g. "minecraft:farmer", is what blacklist checks and custom trades are matched against.
        if (professionId == null) return;
        String professionIdStr = professionId.toString();

        // 2. 遍历所有等级 (1~5)
        for (int i = 1; i <= 5; i++) {
            // The loop variable i changes, so it is copied into this local for the stream filter
            // lambda below to capture.
            int currentLevel = i;
            List<VillagerTrades.ItemListing> trades = event.getTrades().get(i);
            if (trades == null) {
                // 该等级没有交易列表时跳过
                continue;
            }

            // --- 步骤 A: 黑名单过滤 (删除逻辑) ---
            // 先收集需要删除的索引
            List<Integer> toRemove = new ArrayList<>();
            // Every index is tested against the list before anything is removed, so a blacklist
            // index names a slot in this level's unmodified list.
            for (int j = 0; j < trades.size(); j++) {
                if (DataManager.isBlacklisted(professionIdStr, currentLevel, j)) {
                    toRemove.add(j);
                }
            }
            // 按索引降序删除，避免索引偏移
            toRemove.sort(Comparator.reverseOrder());
            // Example: removing 1 and 3 from [a,b,c,d] in ascending order leaves [a,c,d] and then
            // index 3 is out of range; descending gives [a,b,c] and then [a,c]. The int loop
            // variable makes this the remove-by-position overload.
            for (int index : toRemove) {
                trades.remove(index);
            }

            // --- 步骤 B: 注入自定义交易 (添加逻辑) ---
            // 查找属于当前职业和当前等级的自定义交易
            DataManager.getCustomTrades().stream()
                    .filter(t -> t.profession().equals(professionIdStr) && t.level() == currentLevel)
                    .map(CustomTradeListing::new) // 转换为 ItemListing
                    .forEach(trades::add); // 添加到列表
        }
    }

    /**
     * 将 {@link CustomTrade} 数据转换为 Minecraft 原生的 {@link VillagerTrades.ItemListing}。
     */
    private record CustomTradeListing(CustomTrade trade) implements VillagerTrades.ItemListing {
        /**
         * A new offer is built from the stored trade on every call; the trader and random source
         * are not used.
         */
        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) {
            // 1. 构建结果物品
            ItemStack result = buildResultStack(trade);

            // 2. 构建付款物品
            ItemStack costA = trade.costA().m_41777_();
            ItemStack costB = trade.costB().m_41619_() ? ItemStack.f_41583_ : trade.costB().m_41777_();

            // 3. 返回 MerchantOffer
            return new MerchantOffer(
                    costA,
                    costB,
                    result,
                    trade.maxUses(),       // 最大交易次数
                    trade.exp(),           // 给经验
                    trade.priceMultiplier()// 价格乘数
            );
        }

        /**
         * 辅助方法：根据配置构建结果 ItemStack，处理附魔逻辑。
         */
        private ItemStack buildResultStack(CustomTrade trade) {
            ItemStack original = trade.result().m_41777_();

            // 如果结果是附魔书，且定义了附魔，我们需要重新写入 NBT
            if (!trade.enchantments().isEmpty() && original.m_41720_() == Items.f_42690_) {
                // 创建物品堆栈
                ItemStack enchantedBook = new ItemStack(Items.f_42690_, original.m_41613_());

                // 写入附魔 NBT
                for (Map.Entry<ResourceLocation, Integer> entry : trade.enchantments().entrySet()) {
                    // An id with no registered enchantment is skipped without notice, so a book
                    // whose ids all fail to resolve comes out with no enchantments.
                    Enchantment enchant = ForgeRegistries.ENCHANTMENTS.getValue(entry.getKey());
                    if (enchant != null) {
                        // Each enchantment is added with its configured level as given; no range
                        // check is made here.
                        EnchantedBookItem.m_41153_(
                                enchantedBook,
                                new EnchantmentInstance(enchant, entry.getValue())
                        );
                    }
                }
                return enchantedBook;
            }

            // 如果不是附魔书（或无附魔），直接返回原始物品
            return original;
        }
    }
}
