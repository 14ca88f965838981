/*
 * Checks that DataManager's edits are written to custom_trades.json and blacklist.json and come
 * back from a fresh load, and how load treats missing, partly bad and unreadable files. Each test
 * mutates through the add, update or remove calls and then calls load before asserting, so what is
 * checked is what came back from disk, not only the in-memory lists. Trades are compared through
 * their CODEC JSON encoding rather than as objects.
 */
package com.calledex.treasureenchant.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.treasureenchant.TestGame;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataManagerTest {
    /**
     * A complete trade in the file format; the malformed cases are made by string replacement on
     * it, so each replaced piece must stay present verbatim here.
     */
    private static final String GOOD = "{\"profession\":\"minecraft:farmer\",\"result\":{\"id\":\"minecraft:diamond\",\"Count\":2},"
            + "\"costA\":{\"id\":\"minecraft:emerald\",\"Count\":9},\"maxUses\":3,\"exp\":4,\"priceMultiplier\":0.1}";

    @BeforeEach
    void emptyGame() {
        // Passing null for both files deletes them before the load, so every test begins with no
        // trades and an empty blacklist.
        TestGame.start(null, null);
    }

    private static JsonElement json(CustomTrade trade) {
        // Encodes with the same CODEC the file uses; orElseThrow makes an encoding failure fail
        // the test instead of comparing an empty value.
        return CustomTrade.CODEC.encodeStart(JsonOps.INSTANCE, trade).result().orElseThrow();
    }

    /**
     * Builds a librarian level 2 trade whose result book carries a parsed tag and a JSON display
     * name, so a round trip has to keep both the tag and the name, which is read back as the plain
     * name string.
     */
    private static CustomTrade namedBookTrade(String name, ItemStack costB) throws Exception {
        ItemStack book = new ItemStack(Items.f_42690_, 1);
        book.m_41751_(TagParser.m_129359_("{CustomModelData:7,StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:3s}]}"));
        book.m_41714_(Component.Serializer.m_130701_("{\"text\":\"" + name + "\",\"color\":\"gold\"}"));
        return new CustomTrade("minecraft:librarian", 2, book, new ItemStack(Items.f_42616_, 10), costB, 5, 7, 0.2f,
                Map.of(new ResourceLocation("minecraft:sharpness"), 3));
    }

    @Test
    void addUpdateAndRemoveOfATradeAreReadBackFromTheFile() throws Exception {
        CustomTrade added = namedBookTrade("Tome", new ItemStack(Items.f_42415_, 1));
        DataManager.addTrade(added);
        // Reloading before the check shows addTrade wrote the trade to the file, not just to
        // memory.
        DataManager.load();
        assertEquals(List.of(json(added)), DataManager.getCustomTrades().stream().map(DataManagerTest::json).toList());
        assertEquals("Tome", DataManager.getCustomTrades().get(0).result().m_41786_().getString());

        // The updated trade swaps costB to ItemStack.f_41583_, which the check after the reload
        // confirms through m_41619_.
        CustomTrade updated = namedBookTrade("Codex", ItemStack.f_41583_);
        // updateTrade replaces index 0 in place, so the reloaded list still holds exactly one
        // trade.
        DataManager.updateTrade(0, updated);
        DataManager.load();
        assertEquals(List.of(json(updated)), DataManager.getCustomTrades().stream().map(DataManagerTest::json).toList());
        assertTrue(DataManager.getCustomTrades().get(0).costB().m_41619_());

        // After removing the only trade, the reload yields an empty list, so the file was
        // rewritten.
        DataManager.removeTrade(0);
        DataManager.load();
        assertEquals(List.of(), DataManager.getCustomTrades());
    }

    @Test
    void blacklistAddAndRemoveAreReadBackFromTheFile() {
        BlacklistEntry kept = new BlacklistEntry("minecraft:farmer", 1, 0);
        BlacklistEntry removed = new BlacklistEntry("minecraft:cleric", 3, 2);
        DataManager.addToBlacklist(kept);
        DataManager.addToBlacklist(removed);
        // Removing an entry equal to one that was added drops only that one; the loaded set must
        // equal Set.of(kept).
        DataManager.removeFromBlacklist(removed);
        DataManager.load();
        assertEquals(Set.of(kept), DataManager.getBlacklist());
    }

    @Test
    void loadWithNoFilesIsEmpty() {
        // Data is added first so both files exist and the lists are non-empty; deleting the files
        // afterwards shows that load clears the old data when a file is missing.
        DataManager.addTrade(new CustomTrade("minecraft:farmer", 1, new ItemStack(Items.f_42415_, 1),
                new ItemStack(Items.f_42616_, 1), ItemStack.f_41583_, 1, 1, 0.1f, Map.of()));
        DataManager.addToBlacklist(new BlacklistEntry("minecraft:farmer", 1, 0));
        TestGame.write("custom_trades.json", null);
        TestGame.write("blacklist.json", null);
        DataManager.load();
        assertEquals(List.of(), DataManager.getCustomTrades());
        assertEquals(Set.of(), DataManager.getBlacklist());
    }

    @Test
    void badElementsAreSkippedAndTheRestLoaded() {
        // Five elements of which only the first and last are valid: a missing maxUses, a string
        // exp and an unknown item id each drop just that element, so two trades load.
        TestGame.write("custom_trades.json", "[" + GOOD + ","
                + GOOD.replace("\"maxUses\":3,", "") + ","                          // missing required field
                + GOOD.replace("\"exp\":4", "\"exp\":\"four\"") + ","                // wrong type
                + GOOD.replace("minecraft:diamond", "minecraft:no_such_item") + ","  // unknown item
                + GOOD.replace("\"Count\":9", "\"Count\":9,\"tag\":{\"a\":{\"b\":[1,2]}}") + "]");
        // The middle entry has no tradeIndex and is skipped, leaving the farmer and mason entries.
        TestGame.write("blacklist.json", "[{\"profession\":\"minecraft:farmer\",\"level\":1,\"tradeIndex\":0},"
                + "{\"profession\":\"minecraft:farmer\",\"level\":1},{\"profession\":\"minecraft:mason\",\"level\":2,\"tradeIndex\":1}]");
        DataManager.load();
        assertEquals(2, DataManager.getCustomTrades().size());
        // The fifth element ends up at index 1, and its nested costA tag survives the load
        // unchanged.
        assertEquals("{\"a\":{\"b\":[1,2]}}", DataManager.getCustomTrades().get(1).costA().m_41783_().toString());
        assertEquals(Set.of(new BlacklistEntry("minecraft:farmer", 1, 0), new BlacklistEntry("minecraft:mason", 2, 1)),
                DataManager.getBlacklist());
    }

    /**
     * A file that fails to parse, or parses to an object instead of an array, leaves the lists as
     * they were, unlike a missing file, which empties them.
     */
    @Test
    void filesThatAreNotJsonOrNotArraysKeepThePreviousData() {
        TestGame.write("custom_trades.json", "[" + GOOD + "]");
        TestGame.write("blacklist.json", "[{\"profession\":\"minecraft:farmer\",\"level\":1,\"tradeIndex\":0}]");
        DataManager.load();

        TestGame.write("custom_trades.json", "{ this is not json");
        // Valid JSON but an object rather than an array; its level 5 entry must not appear.
        TestGame.write("blacklist.json", "{\"profession\":\"minecraft:farmer\",\"level\":5,\"tradeIndex\":5}");
        DataManager.load();
        assertEquals(1, DataManager.getCustomTrades().size());
        assertEquals(Set.of(new BlacklistEntry("minecraft:farmer", 1, 0)), DataManager.getBlacklist());

        // A single trade object not wrapped in an array is rejected the same way, so the count
        // stays 1 from the first load.
        TestGame.write("custom_trades.json", GOOD);
        DataManager.load();
        assertEquals(1, DataManager.getCustomTrades().size());
    }
}
