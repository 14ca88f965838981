/*
 * Turns a CustomTrade into an offer from its costs, result, maxUses, exp and priceMultiplier. When
 * the result is the field_8598 item and enchantments are listed, a new stack of that item carrying
 * those enchantments replaces the result. toFactory and the private record wrap a trade, so each
 * call to the factory builds its offer through buildOffer.
 */
package com.calledex.treasureenchant.util;

import com.calledex.treasureenchant.TreasureEnchantMod;
import com.calledex.treasureenchant.data.CustomTrade;

import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1772;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1914;
import net.minecraft.class_2960;
import net.minecraft.class_3853;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * 从 CustomTrade 构建 TradeOffer 的工具类。
 * 处理附魔书构建。
 */
public class CustomTradeHelper {

    /**
     * 构建一个 TradeOffer 实例
     */
    public static class_1914 buildOffer(CustomTrade trade, class_5819 random) {
        // The random source is not used; the offer depends only on the trade's fields.
        class_1799 result = buildResult(trade);
        class_1799 costA = trade.costA().method_7972();
        class_1799 costB = trade.costB().method_7960() ? class_1799.field_8037 : trade.costB().method_7972();

        return new class_1914(
                costA,
                costB,
                result,
                trade.maxUses(),
                trade.exp(),
                trade.priceMultiplier()
        );
    }

    /**
     * 将 CustomTrade 转换为 TradeOffers.Factory
     */
    public static class_3853.class_1652 toFactory(CustomTrade trade) {
        return new CustomTradeFactory(trade);
    }

    private static class_1799 buildResult(CustomTrade trade) {
        class_1799 original = trade.result().method_7972();
        // The result stack is kept as it is when no enchantments are listed or the item is not
        // field_8598.
        if (trade.enchantments().isEmpty() || original.method_7909() != class_1802.field_8598) {
            return original;
        }

        // The new stack takes only the item and original.method_7947(), so any other data on the
        // result stack is not carried over.
        class_1799 book = new class_1799(class_1802.field_8598, original.method_7947());
        for (Map.Entry<class_2960, Integer> entry : trade.enchantments().entrySet()) {
            class_2960 id = entry.getKey();
            class_1887 enchant = class_7923.field_41176.method_10223(id);
            // An unknown enchantment id is logged and skipped, so the stack keeps the others; if
            // every id is unknown, a stack without enchantments is returned.
            if (enchant != null) {
                class_1772.method_7807(book, new class_1889(enchant, entry.getValue()));
            } else {
                TreasureEnchantMod.LOGGER.warn("Unknown enchantment: {}", id);
            }
        }
        return book;
    }

    /**
     * Same wrapping as the private factory in VillagerTradeInjector, reached here through
     * toFactory.
     */
    private record CustomTradeFactory(CustomTrade trade) implements class_3853.class_1652 {
        @Nullable
        @Override
        public class_1914 method_7246(class_1297 entity, class_5819 random) {
            return CustomTradeHelper.buildOffer(trade, random);
        }
    }
}
