/*
 * Rewrites a static trade table, read by reflection, that maps each profession to per-level arrays
 * of trade factories. The first injectTrades call deep-copies the table into vanillaBackup, and
 * each later call restores the live map from that copy first, so repeated injections do not stack.
 * Blacklist entries from DataManager then remove vanilla factories by index, and each CustomTrade
 * is wrapped in a CustomTradeFactory and appended after the remaining factories of its profession
 * and level. The backup and the live map are static state shared by every call.
 */
package com.calledex.treasureenchant;

import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.util.CustomTradeHelper;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1914;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 核心注入器：将自定义交易注入到村民交易表中，
 * 并根据屏蔽列表移除指定的硬编码交易。
 */
public class VillagerTradeInjector {

    private static final Logger LOGGER = LoggerFactory.getLogger("treasureenchant-injector");
    /**
     * Reflective handle to the static table, read with get(null) because the field is static.
     */
    private static Field tradesField;

    // 备份原版交易表
    private static Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> vanillaBackup = null;

    static {
        try {
            // Looked up by its intermediary name, the one the field carries at runtime; if it is
            // missing, tradesField stays null and every injectTrades call does nothing.
            tradesField = class_3853.class.getDeclaredField("field_17067");
            tradesField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LOGGER.error("Cannot find PROFESSION_TO_LEVELED_TRADE field (field_17067)", e);
        }
    }

    /**
     * 注入自定义交易并应用屏蔽列表。
     * 如果是首次调用，备份原版交易表；后续调用从备份恢复再处理，避免叠加。
     * @param customTrades 自定义交易集合
     */
    public static void injectTrades(Collection<CustomTrade> customTrades) {
        if (tradesField == null) return;

        try {
            @SuppressWarnings("unchecked")
            Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> current =
                    (Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>>) tradesField.get(null);

            // 首次注入：备份原版交易表
            if (vanillaBackup == null) {
                // The backup is taken before any removal or injection, so it holds the table as
                // first seen; arrays are copied but the factory objects are shared, so each
                // factory in the backup is the same instance that sits in the live arrays.
                vanillaBackup = deepCopy(current);
            } else {
                // 从备份恢复
                restoreFromBackup(current);
            }

            // 应用屏蔽列表（过滤硬编码交易）
            Set<BlacklistEntry> blacklist = DataManager.getBlacklist();
            // Worked example: a vanilla level-1 array [A,B,C,D] with entries at indices 0 and 2
            // loses A and then C, leaving [B,D], because both indices are resolved against the
            // backup.
            for (BlacklistEntry entry : blacklist) {
                // An invalid id or an unknown profession skips only this entry.
                class_2960 blacklistProfId = class_2960.method_12829(entry.profession());
                if (blacklistProfId == null) continue;
                class_3852 prof = class_7923.field_41195.method_17966(blacklistProfId).orElse(null);
                if (prof == null) continue;
                Int2ObjectMap<class_3853.class_1652[]> levelMap = current.get(prof);
                // Passing this check also means the backup has this profession, since the live
                // map's keys were just reset to the backup's.
                if (levelMap == null) continue;
                // The index counts in the vanilla array, not in the live one that earlier entries
                // of the same level have already shortened.
                class_3853.class_1652[] factories = vanillaBackup.get(prof).get(entry.level());
                if (factories == null || entry.tradeIndex() < 0 || entry.tradeIndex() >= factories.length) continue;
                // 移除该索引的交易
                List<class_3853.class_1652> list = new ArrayList<>(Arrays.asList(levelMap.get(entry.level())));
                // The factory at that vanilla index is removed by value. The list is rebuilt first
                // because Arrays.asList gives a fixed-size list.
                list.remove(factories[entry.tradeIndex()]);
                // If an earlier entry already removed this factory, remove finds nothing and the
                // array is stored back unchanged.
                levelMap.put(entry.level(), list.toArray(new class_3853.class_1652[0]));
            }

            // 注入自定义交易
            Map<class_3852, Map<Integer, List<class_3853.class_1652>>> toInject = new HashMap<>();
            // Trades are grouped by profession and level first, so each level array is rebuilt
            // once rather than once per trade.
            for (CustomTrade ct : customTrades) {
                class_2960 profId = class_2960.method_12829(ct.profession());
                // An unparsable profession id skips the trade without any log message.
                if (profId == null) continue;
                // The registry is defaulted: get would answer an unknown id with the "none" profession.
                class_3852 prof = class_7923.field_41195.method_17966(profId).orElse(null);
                if (prof == null) continue;
                // The level is used as given; a level absent from the table gets a new array in
                // the merge below.
                int level = ct.level();
                toInject.computeIfAbsent(prof, k -> new HashMap<>())
                        .computeIfAbsent(level, k -> new ArrayList<>())
                        .add(new CustomTradeFactory(ct));
            }

            // 合并进原版表
            for (Map.Entry<class_3852, Map<Integer, List<class_3853.class_1652>>> profEntry : toInject.entrySet()) {
                class_3852 prof = profEntry.getKey();
                // A profession with no vanilla entry gets a new level map here; the next restore
                // removes it again.
                Int2ObjectMap<class_3853.class_1652[]> levelMap = current.computeIfAbsent(prof, k -> new Int2ObjectOpenHashMap<>());
                for (Map.Entry<Integer, List<class_3853.class_1652>> levelEntry : profEntry.getValue().entrySet()) {
                    int level = levelEntry.getKey();
                    List<class_3853.class_1652> ourFactories = levelEntry.getValue();
                    class_3853.class_1652[] original = levelMap.get(level);
                    List<class_3853.class_1652> combined = new ArrayList<>();
                    // Remaining vanilla factories come first and custom ones after, in the
                    // iteration order of customTrades.
                    if (original != null) combined.addAll(Arrays.asList(original));
                    combined.addAll(ourFactories);
                    levelMap.put(level, combined.toArray(new class_3853.class_1652[0]));
                }
            }

            // The count is the input size, so it includes trades skipped for an invalid
            // profession.
            LOGGER.info("Injected {} custom trades and applied blacklist.", customTrades.size());
        } catch (IllegalAccessException e) {
            // Only the reflective read at the start throws this, before any change, so the table
            // is left as it was.
            LOGGER.error("Failed to inject trades", e);
        }
    }

    /**
     * Copies both map levels and every array, but not the factories inside them.
     */
    private static Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> deepCopy(
            Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> original) {
        Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> copy = new HashMap<>();
        for (Map.Entry<class_3852, Int2ObjectMap<class_3853.class_1652[]>> entry : original.entrySet()) {
            Int2ObjectMap<class_3853.class_1652[]> levelMap = entry.getValue();
            Int2ObjectMap<class_3853.class_1652[]> copyLevelMap = new Int2ObjectOpenHashMap<>();
            for (int level : levelMap.keySet()) {
                class_3853.class_1652[] arr = levelMap.get(level);
                copyLevelMap.put(level, Arrays.copyOf(arr, arr.length));
            }
            copy.put(entry.getKey(), copyLevelMap);
        }
        return copy;
    }

    /**
     * Puts fresh copies into the live map, so later edits never write into the backup. Professions
     * that only custom trades added are dropped.
     */
    private static void restoreFromBackup(Map<class_3852, Int2ObjectMap<class_3853.class_1652[]>> current) {
        current.keySet().retainAll(vanillaBackup.keySet());
        for (Map.Entry<class_3852, Int2ObjectMap<class_3853.class_1652[]>> entry : vanillaBackup.entrySet()) {
            Int2ObjectMap<class_3853.class_1652[]> copyLevelMap = new Int2ObjectOpenHashMap<>();
            for (int level : entry.getValue().keySet()) {
                copyLevelMap.put(level, Arrays.copyOf(entry.getValue().get(level), entry.getValue().get(level).length));
            }
            // put replaces the whole level map, so levels that custom trades added to a vanilla
            // profession disappear as well.
            current.put(entry.getKey(), copyLevelMap);
        }
    }

    /**
     * Builds a new offer through CustomTradeHelper.buildOffer on every call; the entity argument
     * is not used.
     */
    private static class CustomTradeFactory implements class_3853.class_1652 {
        private final CustomTrade trade;
        CustomTradeFactory(CustomTrade trade) { this.trade = trade; }
        @Nullable
        @Override
        public class_1914 method_7246(class_1297 entity, class_5819 random) {
            return CustomTradeHelper.buildOffer(trade, random);
        }
    }
}
