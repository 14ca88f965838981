/*
 * Keeps the custom trades and the trade blacklist in static memory and mirrors each to its own
 * pretty-printed JSON file under the config folder. load replaces both from disk, keeping the
 * previous contents when a file can't be parsed as a whole. Every add, remove or update writes the
 * changed collection straight back to its file. Readers get copies, so a returned collection can't
 * change the stored data, and both collections start empty until load runs.
 */
package com.calledex.treasureenchant.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.calledex.treasureenchant.TreasureEnchantMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.FMLPaths;

public class DataManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("treasureenchant");
    private static final Path TRADES_FILE = CONFIG_DIR.resolve("custom_trades.json");
    private static final Path BLACKLIST_FILE = CONFIG_DIR.resolve("blacklist.json");

    /**
     * Replaced wholesale on load; positions in this list are the indices that removeTrade and
     * updateTrade take.
     */
    private static List<CustomTrade> customTrades = new ArrayList<>();
    /**
     * A concurrent key set, so lookups such as isBlacklisted can run while another thread adds or
     * removes entries; load clears and refills this same set rather than replacing it.
     */
    private static Set<BlacklistEntry> blacklist = ConcurrentHashMap.newKeySet();

    public static void load() {
        // Custom trades load first; a failure in either step is logged and does not stop the
        // other.
        loadCustomTrades();
        loadBlacklist();
    }

    // ---------- 自定义交易 ----------

    private static void loadCustomTrades() {
        TreasureEnchantMod.LOGGER.info("Loading custom trades from {}", TRADES_FILE);
        List<CustomTrade> loaded = loadListSafely(TRADES_FILE, CustomTrade.CODEC);
        // null means the file existed but could not be read or parsed as a whole; a missing file
        // gives an empty list and so clears the trades.
        if (loaded != null) {
            customTrades = new ArrayList<>(loaded);
            TreasureEnchantMod.LOGGER.info("Loaded {} custom trades", customTrades.size());
        } else {
            TreasureEnchantMod.LOGGER.warn("Failed to load custom trades, keeping existing data");
        }
    }

    public static void saveCustomTrades() {
        try {
            saveList(TRADES_FILE, customTrades, CustomTrade.CODEC);
        } catch (Exception e) {
            TreasureEnchantMod.LOGGER.error("Failed to save custom trades", e);
        }
    }

    public static List<CustomTrade> getCustomTrades() {
        // Returns a copy; its indices match removeTrade and updateTrade only until the stored list
        // changes.
        return new ArrayList<>(customTrades);
    }

    public static void addTrade(CustomTrade trade) {
        customTrades.add(trade);
        saveCustomTrades();
    }

    public static void removeTrade(int index) {
        // An index out of range is ignored and nothing is saved.
        if (index >= 0 && index < customTrades.size()) {
            customTrades.remove(index);
            saveCustomTrades();
        }
    }

    public static void updateTrade(int index, CustomTrade newTrade) {
        if (index >= 0 && index < customTrades.size()) {
            customTrades.set(index, newTrade);
            saveCustomTrades();
        }
    }

    // ---------- 黑名单 ----------

    private static void loadBlacklist() {
        TreasureEnchantMod.LOGGER.info("Loading blacklist from {}", BLACKLIST_FILE);
        try {
            // No file means no blacklist, so the set is emptied, unlike a parse failure, which
            // keeps the current entries.
            if (!Files.exists(BLACKLIST_FILE)) {
                blacklist.clear();
                return;
            }
            try (Reader reader = Files.newBufferedReader(BLACKLIST_FILE)) {
                JsonElement json = JsonParser.parseReader(reader);
                if (json.isJsonArray()) {
                    // Entries are collected into a temporary set first, so the live set is cleared
                    // only after the whole array has been read; unparsable elements are dropped
                    // without a log line, and duplicates collapse.
                    Set<BlacklistEntry> set = new HashSet<>();
                    for (JsonElement elem : json.getAsJsonArray()) {
                        BlacklistEntry entry = BlacklistEntry.CODEC.parse(JsonOps.INSTANCE, elem).result().orElse(null);
                        if (entry != null) set.add(entry);
                    }
                    blacklist.clear();
                    blacklist.addAll(set);
                } else {
                    // A non-array document is parsed as one whole list, and on failure the
                    // existing entries stay.
                    DataResult<List<BlacklistEntry>> listResult = BlacklistEntry.CODEC.listOf().parse(JsonOps.INSTANCE, json);
                    if (listResult.result().isPresent()) {
                        blacklist.clear();
                        blacklist.addAll(listResult.result().get());
                    } else {
                        TreasureEnchantMod.LOGGER.error("Invalid blacklist format");
                    }
                }
            }
            TreasureEnchantMod.LOGGER.info("Loaded {} blacklisted trades", blacklist.size());
        } catch (Exception e) {
            TreasureEnchantMod.LOGGER.error("Failed to load blacklist", e);
        }
    }

    public static void saveBlacklist() {
        try {
            Files.createDirectories(CONFIG_DIR);
            // The set is copied into a list before encoding, so the order in the file follows the
            // set's iteration order and may differ between saves.
            JsonElement json = BlacklistEntry.CODEC.listOf()
                    .encodeStart(JsonOps.INSTANCE, new ArrayList<>(blacklist))
                    .result()
                    .orElseThrow(() -> new RuntimeException("Failed to encode blacklist"));
            try (Writer writer = Files.newBufferedWriter(BLACKLIST_FILE)) {
                GSON.toJson(json, writer);
            }
            TreasureEnchantMod.LOGGER.info("Saved blacklist with {} entries", blacklist.size());
        } catch (Exception e) {
            TreasureEnchantMod.LOGGER.error("Failed to save blacklist", e);
        }
    }

    public static boolean isBlacklisted(String profession, int level, int tradeIndex) {
        // Matches on all three fields by record equality, so the profession string must equal the
        // stored one exactly.
        return blacklist.contains(new BlacklistEntry(profession, level, tradeIndex));
    }

    public static void addToBlacklist(BlacklistEntry entry) {
        blacklist.add(entry);
        saveBlacklist();
    }

    public static void removeFromBlacklist(BlacklistEntry entry) {
        blacklist.remove(entry);
        saveBlacklist();
    }

    public static Set<BlacklistEntry> getBlacklist() {
        return new HashSet<>(blacklist);
    }

    // ---------- 通用安全加载（逐条容错） ----------

    private static <T> List<T> loadListSafely(Path path, Codec<T> codec) {
        // A missing file counts as an empty list, not a failure.
        if (!Files.exists(path)) return new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement json = JsonParser.parseReader(reader);
            if (json.isJsonArray()) {
                List<T> result = new ArrayList<>();
                // Each element is parsed on its own, so one bad entry is logged and skipped while
                // the rest load; an array therefore never yields null.
                for (JsonElement element : json.getAsJsonArray()) {
                    try {
                        T value = codec.parse(JsonOps.INSTANCE, element)
                                .result()
                                .orElseThrow(() -> new RuntimeException("Parse error"));
                        result.add(value);
                    } catch (Exception e) {
                        TreasureEnchantMod.LOGGER.warn("Skipping invalid entry: {} - {}", element, e.getMessage());
                    }
                }
                return result;
            } else {
                // Any other JSON is decoded as one list with no per-entry tolerance; an error
                // returns null so the caller keeps its old data.
                DataResult<List<T>> fullResult = codec.listOf().parse(JsonOps.INSTANCE, json);
                if (fullResult.error().isPresent()) {
                    TreasureEnchantMod.LOGGER.error("Failed to parse list: {}",
                            fullResult.error().get().message());
                    return null;
                }
                return new ArrayList<>(fullResult.result().orElse(new ArrayList<>()));
            }
        } catch (Exception e) {
            TreasureEnchantMod.LOGGER.error("Failed to load file {}", path, e);
            // IO and JSON syntax errors also return null rather than an empty list.
            return null;
        }
    }

    private static <T> void saveList(Path path, List<T> list, Codec<T> codec) throws Exception {
        Files.createDirectories(CONFIG_DIR);
        // Encoding happens before the file is opened, so an encode failure throws without touching
        // the existing file; opening the writer then replaces the old content.
        JsonElement json = codec.listOf().encodeStart(JsonOps.INSTANCE, list)
                .result()
                .orElseThrow(() -> new RuntimeException("Encode failed"));
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(json, writer);
        }
    }
}
