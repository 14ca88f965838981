/*
 * Drives the add and edit trade screen with clicks and typed text and checks what it saves: items,
 * counts, enchantments, JSON names and merged NBT, editing in place, replacing a vanilla trade,
 * and the item and enchantment pickers. Saving goes through DataManager, so each test reads the
 * result back from getCustomTrades or from custom_trades.json with whitespace stripped. One test
 * rejoins the world to see the saved trade offered by a villager.
 */
package com.calledex.treasureenchant.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.treasureenchant.TestGame;
import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.CustomTrade;
import com.calledex.treasureenchant.data.DataManager;

import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class TradeAddEditScreenTest {
    /**
     * The display Name is stored as escaped JSON text inside the tag, and costB is a book, so
     * editing has both to change.
     */
    private static final String FARMER_TRADE = "{\"profession\":\"minecraft:farmer\",\"level\":1,"
            + "\"result\":{\"id\":\"minecraft:diamond\",\"Count\":2,\"tag\":{\"display\":{\"Name\":\"{\\\"text\\\":\\\"Gem\\\"}\"}}},"
            + "\"costA\":{\"id\":\"minecraft:emerald\",\"Count\":9},\"costB\":{\"id\":\"minecraft:book\",\"Count\":1},"
            + "\"maxUses\":3,\"exp\":4,\"priceMultiplier\":0.1}";

    /** The add screen for farmer level 1, opened from the trade list. */
    private static Main addScreen() {
        Main game = TestGame.start(null, null);
        // 320 45 on the farmer level 1 list opens the add screen at that profession and level,
        // with Diamond as its default result.
        TestGame.run(game, "/vvte gui", "click 150 85", "click 150 135", "click 320 45");
        return game;
    }

    private static String look(Main game) {
        return game.run("look");
    }

    @Test
    void savesANewTradeWithItsItemsEnchantmentsNameAndNbt() {
        Main game = addScreen();
        // Picks an enchanted book as the result, costs of 10 emeralds and a book, efficiency
        // raised to level 2 by two clicks on its row plus mending, then a gold JSON name and a
        // CustomModelData tag.
        TestGame.run(game, "click 100 50", "click 270 125", "click 290 125", "type 10", "click 100 150", "click 162 71",
                "click 100 75", "click 185 72", "click 185 72", "click 185 204", "click 170 220",
                "click 210 75", "type {\"text\":\"Blade\",\"color\":\"gold\"}", "click 100 100", "type {CustomModelData:7}");
        // Apply answers in chat; the saved file shows the tag merged into the result.
        assertEquals("[chat] NBT applied\n", game.run("click 290 100"));
        TestGame.run(game, "click 100 175", "type 5", "click 150 205");
        // After saving, the list shows the new custom row in #55FF55 under its custom name.
        assertTrue(look(game).contains("#55FF55 \"Blade x1\""));
        // Stripping whitespace makes the checks independent of indentation; none of the expected
        // values contain spaces.
        String file = TestGame.read("custom_trades.json").replaceAll("\\s", "");
        // On a book result the enchantments go into StoredEnchantments.
        assertTrue(file.contains("\"result\":{\"id\":\"minecraft:enchanted_book\",\"Count\":1,\"tag\":{\"StoredEnchantments\":["), file);
        assertTrue(file.contains("{\"id\":\"minecraft:efficiency\",\"lvl\":2}") && file.contains("{\"id\":\"minecraft:mending\",\"lvl\":1}"), file);
        assertTrue(file.contains("\"Name\":\"{\\\"text\\\":\\\"Blade\\\",\\\"color\\\":\\\"gold\\\"}\"") && file.contains("\"CustomModelData\":7"), file);
        assertTrue(file.contains("\"costA\":{\"id\":\"minecraft:emerald\",\"Count\":10},\"costB\":{\"id\":\"minecraft:book\",\"Count\":1},\"maxUses\":5"), file);
        // The trade also keeps its own enchantments map next to the item tag.
        assertTrue(file.contains("\"enchantments\":{") && file.contains("\"minecraft:efficiency\":2"), file);
        // Rejoining fires the trade events again, so the saved trade appears fifth, after farmer
        // level 1's four vanilla trades.
        assertTrue(TestGame.run(game, "rejoin", "villager minecraft:farmer 1")
                .contains("  5. 10 Emerald + 1 Book -> 1 Enchanted Book [Efficiency II, Mending] (max uses 5, xp 10, price multiplier 0.05)\n"));
    }

    @Test
    void updatesAnEditedCustomTradeInPlace() {
        Main game = TestGame.start("[" + FARMER_TRADE + "," + FARMER_TRADE.replace("minecraft:farmer", "minecraft:cleric") + "]", null);
        TestGame.run(game, "/vvte gui", "click 150 85", "click 150 135", "click 30 120");
        // The name field opens with the raw JSON of the stored display name.
        assertTrue(look(game).contains("text field [203,67 120x20] value \"{\"text\":\"Gem\"}\""));
        // 340 150 clears costB, and the plain word typed as the name becomes literal text.
        TestGame.run(game, "click 340 150", "click 210 75", "type Jewel", "click 150 205");
        List<CustomTrade> trades = DataManager.getCustomTrades();
        // Editing replaces the farmer trade at index 0 in place: there are still two trades, the
        // cleric one stays second, and the file still starts with the farmer.
        assertEquals(2, trades.size());
        assertEquals("Jewel", trades.get(0).result().m_41786_().getString());
        assertTrue(trades.get(0).costB().m_41619_());
        assertEquals("minecraft:cleric", trades.get(1).profession());
        assertTrue(TestGame.read("custom_trades.json").replaceAll("\\s", "").startsWith("[{\"profession\":\"minecraft:farmer\""));
    }

    @Test
    void replacingAnOriginalBlacklistsItAndAddsTheEdit() {
        Main game = TestGame.start(null, null);
        // 30 55 opens the replace screen for index 0 of farmer level 1, and 240 175 takes the new
        // price multiplier.
        TestGame.run(game, "/vvte gui", "click 150 85", "click 150 135", "click 30 55", "click 240 175", "type 0.2");
        assertEquals("[chat] Original trade blacklisted and replaced\n", game.run("click 150 205"));
        // Saving blacklists the original by its index and stores the edit as a new custom trade.
        assertEquals(Set.of(new BlacklistEntry("minecraft:farmer", 1, 0)), DataManager.getBlacklist());
        CustomTrade trade = DataManager.getCustomTrades().get(0);
        // The stored trade copies the vanilla one, 20 wheat for 1 emerald with 16 uses and 2 xp,
        // with only the multiplier changed to 0.2.
        assertEquals("20 Wheat -> 1 Emerald 16 2 0.2", trade.costA().m_41613_() + " " + trade.costA().m_41786_().getString() + " -> "
                + trade.result().m_41613_() + " " + trade.result().m_41786_().getString() + " " + trade.maxUses() + " " + trade.exp()
                + " " + trade.priceMultiplier());
        // The original row is now drawn in #FF5555.
        assertTrue(look(game).contains("#FF5555 \"[0] Emerald\""));
    }

    @Test
    void countFieldsTakeOneToNinetyNine() {
        Main game = addScreen();
        // Counts stay within 1 to 99: the result ends at 1 after 0, 100 and x are typed, and cost
        // A ends at 99 after 99 then 100. Typing into the field at 290 150 gives cost B no item,
        // so it stays empty.
        TestGame.run(game, "click 290 50", "type 0", "type 100", "type x", "click 290 125", "type 99", "type 100",
                "click 290 150", "type 5", "click 150 205");
        CustomTrade trade = DataManager.getCustomTrades().get(0);
        assertEquals(1, trade.result().m_41613_());
        assertEquals(99, trade.costA().m_41613_());
        assertTrue(trade.costB().m_41619_());
    }

    @Test
    void nbtIsMergedIntoTheResultAndABrokenOneChangesNothing() {
        Main game = addScreen();
        // The second NBT merges into the first: a.b is kept, a.c becomes y and d is added.
        TestGame.run(game, "click 100 100", "type {a:{b:1,c:\"x\"}}", "click 290 100", "click 100 100", "type {a:{c:\"y\"},d:2b}", "click 290 100");
        String out = TestGame.run(game, "click 100 100", "type {a:{c:", "click 290 100");
        // A broken NBT reports where parsing failed and leaves the merged tag as it was.
        assertTrue(out.startsWith("[chat] Invalid NBT: Expected value at position"), out);
        game.run("click 150 205");
        // The saved tag holds the result of both merges, unchanged by the failed third one.
        assertEquals("{\"a\":{\"b\":1,\"c\":\"y\"},\"d\":2}", DataManager.getCustomTrades().get(0).result().m_41783_().toString());
    }

    @Test
    void badJsonNamesSaveNothingAndPlainNamesAreText() {
        Main game = addScreen();
        // A name that starts with a brace is parsed as JSON; when parsing fails the error goes to
        // chat, nothing is saved and the add screen stays open.
        String out = TestGame.run(game, "click 210 75", "type {\"text\":", "click 150 205");
        assertTrue(out.startsWith("[chat] Invalid name: "), out);
        assertEquals(0, DataManager.getCustomTrades().size());
        assertTrue(look(game).startsWith("Screen \"Add trade\""));
        // A JSON array name joins its parts, giving Shiny Gem.
        TestGame.run(game, "click 210 75", "type [\"Shiny\",{\"text\":\" Gem\",\"bold\":true}]", "click 150 205");
        assertEquals("Shiny Gem", DataManager.getCustomTrades().get(0).result().m_41786_().getString());
        // Also starts with a brace and is not JSON, so it is rejected and the count stays at 1.
        TestGame.run(game, "click 320 45", "click 210 75", "type {not json} but text?", "click 150 205");
        assertEquals(1, DataManager.getCustomTrades().size());
        // Text that does not start with a brace is taken literally, braces inside and all.
        TestGame.run(game, "click 210 75", "type plain {text}", "click 150 205");
        assertEquals("plain {text}", DataManager.getCustomTrades().get(1).result().m_41786_().getString());
    }

    @Test
    void enchantmentLevelsWrapPastTheMaximumAndAClickOnTheLeftRemovesOne() {
        Main game = addScreen();
        // 100 75 opens the enchantment picker, and typing into its search field at 200 25 filters
        // the list on the right.
        TestGame.run(game, "click 100 75", "click 200 25", "type knock");
        assertTrue(look(game).contains("text (182,46) #FFFFFF \"Knockback I (1)\""));
        assertTrue(TestGame.run(game, "click 185 50", "look").contains("text (22,46) #FFFFFF \"Knockback I (1)\""));
        assertTrue(TestGame.run(game, "click 185 50", "look").contains("text (22,46) #FFFFFF \"Knockback II (2)\""));
        assertTrue(TestGame.run(game, "click 185 50", "look").contains("text (22,46) #FFFFFF \"Knockback I (1)\""));
        // Silk touch wraps straight back to I, and 30 50 removes the first entry on the left,
        // knockback, before 170 220 closes the picker.
        TestGame.run(game, "click 200 25", "type silk", "click 185 50", "click 185 50", "click 30 50", "click 170 220");
        game.run("click 150 205");
        String file = TestGame.read("custom_trades.json").replaceAll("\\s", "");
        // On a non-book result the enchantments go into Enchantments, and only silk touch is left.
        assertTrue(file.contains("\"Enchantments\":[{\"id\":\"minecraft:silk_touch\",\"lvl\":1}]") && !file.contains("knockback"), file);
    }

    @Test
    void doneTakesAClickWhereTheLastPartlyDrawnRowReachesOverIt() {
        Main game = addScreen();
        // 200 215 is where the last partly drawn row overlaps the done button; the click counts as
        // done and returns to the add screen with the result unchanged.
        TestGame.run(game, "click 100 75", "click 200 215");
        String look = look(game);
        assertTrue(look.startsWith("Screen \"Add trade\"") && look.contains("\"Result: Diamond\""), look);
    }

    @Test
    void escapeInTheItemPickerReturnsWithTheOldItem() {
        Main game = addScreen();
        TestGame.run(game, "click 100 50");
        assertTrue(look(game).startsWith("Screen \"Item Selection\""));
        // Escape leaves the item picker without a choice, so the result stays Diamond.
        game.run("esc");
        String look = look(game);
        assertTrue(look.startsWith("Screen \"Add trade\"") && look.contains("\"Result: Diamond\""), look);
    }
}
