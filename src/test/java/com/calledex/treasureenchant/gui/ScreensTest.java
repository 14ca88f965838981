/*
 * Walks the mod's screens in a text client by clicking at pixel coordinates and reading the look
 * dump: main menu, profession picker, a profession's trade list, the blacklist screen and the
 * saved trades screen. A click takes x, y and an optional third number, which on the trade list
 * toggles the blacklist or deletes a custom row instead of opening it. Many tests assert an effect
 * both in DataManager and in the file on disk, showing the screens save as they change. The click
 * numbers follow the layout the look output reports, so moving a widget means moving them.
 */
package com.calledex.treasureenchant.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.treasureenchant.TestGame;
import com.calledex.treasureenchant.data.BlacklistEntry;
import com.calledex.treasureenchant.data.DataManager;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ScreensTest {
    /**
     * A valid farmer level 1 trade: 2 diamonds for 9 emeralds, shown on the list as Diamond x2.
     */
    private static final String FARMER_TRADE = "{\"profession\":\"minecraft:farmer\",\"level\":1,\"result\":{\"id\":\"minecraft:diamond\",\"Count\":2},"
            + "\"costA\":{\"id\":\"minecraft:emerald\",\"Count\":9},\"maxUses\":3,\"exp\":4,\"priceMultiplier\":0.1}";

    private static String title(Main game) {
        // The first look line names the current screen; an empty string comes back if look printed
        // nothing.
        return game.run("look").lines().findFirst().orElse("");
    }

    /** The farmer's trade list, opened from /vvte gui through the profession picker. */
    private static Main farmerList(String trades, String blacklist) {
        Main game = TestGame.start(trades, blacklist);
        // 150 85 falls inside the Trade management button [138,80 150x20], and 150 135 picks the
        // farmer in the profession picker.
        TestGame.run(game, "/vvte gui", "click 150 85", "click 150 135");
        return game;
    }

    @Test
    void mainScreenButtonsOpenThePickerAndTheBlacklistAndReload() {
        Main game = TestGame.start(null, null);
        TestGame.run(game, "/vvte gui", "click 150 85");
        assertTrue(title(game).startsWith("Screen \"Select a profession\""));
        game.run("esc");
        // After esc returns to the main screen, 150 115 hits the Blacklist button at [138,110].
        game.run("click 150 115");
        assertTrue(title(game).startsWith("Screen \"Blacklisted trades\""));
        game.run("esc");
        // 150 145 hits Reload config at [138,140]; the reload's own chat line comes before the
        // screen's confirmation.
        assertEquals("[chat] Villager trade config reloaded\n[chat] Reload requested\n", game.run("click 150 145"));
    }

    @Test
    void pickerScrollsWithinItsListPicksAndCancels() {
        Main game = TestGame.start(null, null);
        TestGame.run(game, "/vvte gui", "click 150 85");
        String look = game.run("look");
        // Picker rows are 200 wide at x 113 with Armorer first; Nitwit and the plain Villager
        // entry are not offered.
        assertTrue(look.contains("[113,30 200x20] \"Armorer\"") && !look.contains("Nitwit") && !look.contains("\"Villager\""), look);
        // With the pointer at y 220, outside the list, the scroll is ignored and Armorer stays on
        // top.
        assertTrue(TestGame.run(game, "scroll 200 220 -100", "look").contains("[113,30 200x20] \"Armorer\""));
        // Inside the list a large scroll stops at the end: Weaponsmith sits at y 175 and Armorer
        // is out of view.
        look = TestGame.run(game, "scroll 200 100 -100", "look");
        assertTrue(look.contains("[113,175 200x20] \"Weaponsmith\"") && !look.contains("Armorer"), look);
        // Scrolling back stops at the top, returning Armorer to y 30.
        assertTrue(TestGame.run(game, "scroll 200 100 100", "look").contains("[113,30 200x20] \"Armorer\""));
        game.run("click 150 215");
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
        // Picking still works after the scrolling: the farmer list shows its fourth vanilla trade,
        // [3] Bread, at y 88.
        TestGame.run(game, "click 150 85", "click 150 135");
        assertTrue(game.run("look").contains("text (20,88) #FFFFFF \"[3] Bread\""));
    }

    @Test
    void tradeListSwitchesLevelsTogglesTheBlacklistAndOpensTheReplaceScreen() {
        Main game = farmerList(null, null);
        // 75 15 switches to level 2, where index 1 is Pumpkin Pie and index 2 is Apple.
        String look = TestGame.run(game, "click 75 15", "look");
        assertTrue(look.contains("\"[1] Pumpkin Pie\"") && look.contains("\"[2] Apple\""), look);
        // Rows are 11 pixels apart from y 53, so y 66 is index 1; the third number toggles the
        // blacklist and the row turns #FF5555.
        assertTrue(TestGame.run(game, "click 30 66 1", "look").contains("#FF5555 \"[1] Pumpkin Pie\""));
        assertEquals(Set.of(new BlacklistEntry("minecraft:farmer", 2, 1)), DataManager.getBlacklist());
        // The file is checked as well, with the spacing the saved JSON uses.
        assertTrue(TestGame.read("blacklist.json").contains("\"tradeIndex\": 1"));
        assertTrue(TestGame.run(game, "click 30 66 1", "look").contains("#FFFFFF \"[1] Pumpkin Pie\""));
        assertEquals(Set.of(), DataManager.getBlacklist());
        // Without the third number a click on a vanilla row opens the replace screen, filled from
        // that trade at level 2.
        look = TestGame.run(game, "click 30 55", "look");
        assertTrue(look.startsWith("Screen \"Replace original trade\"") && look.contains("\"Result: Emerald\"")
                && look.contains("\"Cost A: Pumpkin\"") && look.contains("Level: 2"), look);
        game.run("esc");
        // 320 85 leads back to the main editor screen.
        game.run("click 320 85");
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
    }

    @Test
    void tradeListCustomRowsEditDeleteAndAdd() {
        Main game = farmerList("[" + FARMER_TRADE + "]", null);
        // The custom trade is drawn in #55FF55 below the four vanilla rows, at y 117.
        assertTrue(game.run("look").contains("text (20,117) #55FF55 \"Diamond x2\""));
        assertTrue(TestGame.run(game, "click 30 120", "look").startsWith("Screen \"Edit trade\""));
        game.run("esc");
        // The third number on a custom row deletes it, and the file is rewritten as an empty
        // array.
        assertFalse(TestGame.run(game, "click 30 120 1", "look").contains("Diamond x2"));
        assertEquals(0, DataManager.getCustomTrades().size());
        assertTrue(TestGame.read("custom_trades.json").startsWith("[]"));
        // Level 3 is chosen before add, and the add screen takes that level.
        String look = TestGame.run(game, "click 125 15", "click 320 45", "look");
        assertTrue(look.startsWith("Screen \"Add trade\"") && look.contains("Level: 3"), look);
    }

    @Test
    void rowHitRules() {
        Main game = farmerList(null, null);
        // y 64 is where rows 0 and 1 meet, and it counts for row 0.
        game.run("click 30 64 1");  // a boundary pixel belongs to the earlier row
        assertEquals(Set.of(new BlacklistEntry("minecraft:farmer", 1, 0)), DataManager.getBlacklist());
        game.run("click 310 53 1"); // right of the rows
        // Four rows from y 53 end before 103, and x 310 is past their right edge, so neither click
        // blacklists anything.
        game.run("click 30 103 1"); // below the rows
        assertEquals(1, DataManager.getBlacklist().size());
        // 320 53 is still on the add button that 320 45 also hits.
        assertTrue(TestGame.run(game, "click 320 53", "look").startsWith("Screen \"Add trade\""));

        // In the blacklist screen the single entry's row does not reach y 53 or x 250, so neither
        // of those clicks restores it.
        TestGame.run(game, "esc", "click 320 85", "click 150 115", "click 30 53", "click 250 41");
        assertEquals(1, DataManager.getBlacklist().size());
        // y 52 is still inside that row, and the click restores the entry.
        game.run("click 30 52");
        assertEquals(Set.of(), DataManager.getBlacklist());
    }

    @Test
    void blacklistScreenListsRestoresOneAndRestoresAll() {
        Main game = TestGame.start(null, "[{\"profession\":\"minecraft:farmer\",\"level\":2,\"tradeIndex\":1},"
                + "{\"profession\":\"minecraft:farmer\",\"level\":1,\"tradeIndex\":9}]");
        String look = TestGame.run(game, "/vvte gui", "click 150 115", "look");
        // Index 9 is past the end of farmer level 1, so the screen shows ? in place of a trade
        // name.
        assertTrue(look.contains("\"minecraft:farmer Lv2 #1 - Pumpkin Pie\"") && look.contains("\"minecraft:farmer Lv1 #9 - ?\""), look);
        // The blacklist is a set, so the row order is not fixed; the entry drawn at y 40 decides
        // which one the click below restores.
        String first = look.contains("text (10,40) #FFFFFF \"minecraft:farmer Lv2") ? "Lv2 #1" : "Lv1 #9";
        assertFalse(TestGame.run(game, "click 20 45", "look").contains(first));
        assertEquals(1, DataManager.getBlacklist().size());
        assertFalse(TestGame.read("blacklist.json").contains(first.equals("Lv2 #1") ? "\"level\": 2" : "\"tradeIndex\": 9"));

        DataManager.addToBlacklist(new BlacklistEntry("minecraft:cleric", 1, 0));
        TestGame.run(game, "esc", "click 150 115");
        // Restore all clears both the entry left in the file and the cleric entry added directly
        // through DataManager, then returns to the main screen.
        assertEquals("[chat] All blacklisted trades restored\n", game.run("click 320 45"));
        assertEquals(Set.of(), DataManager.getBlacklist());
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
        // 320 75 on the blacklist screen goes straight back to the main screen.
        TestGame.run(game, "click 150 115", "click 320 75");
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
    }

    @Test
    void tradeStorageScreenSelectsEditsDeletesScrollsAndIsDone() {
        StringBuilder trades = new StringBuilder("[");
        // Twenty trades with result counts 1 to 20, enough that the list needs scrolling.
        for (int i = 1; i <= 20; i++) trades.append(i > 1 ? "," : "").append(FARMER_TRADE.replace("\"Count\":2", "\"Count\":" + i));
        Main game = TestGame.start(trades.append("]").toString(), null);
        Minecraft.m_91087_().m_91152_(new TradeStorageScreen(new SalFishGuiScreen()));
        String look = game.run("look");
        // Rows are 297x14 buttons starting at y 40.
        assertTrue(look.contains("button [10,40 297x14] \"Diamond for 9×Emerald\""), look);

        look = TestGame.run(game, "scroll 100 100 -100", "look");
        // At the end of the scroll a row sits at y 215 and none at y 20; scrolling back puts the
        // first row at y 40 again.
        assertTrue(look.contains("button [10,35 297x14]") && !look.contains("[10,20 297x14]") && look.contains("[10,215 297x14]"), look);
        assertTrue(TestGame.run(game, "scroll 100 100 100", "look").contains("button [10,40 297x14]"));

        // Selecting a row and pressing 350 65 deletes it, leaving 19 trades and the storage screen
        // still open.
        TestGame.run(game, "click 20 60", "click 350 65");
        assertEquals(19, DataManager.getCustomTrades().size());
        assertTrue(title(game).startsWith("Screen \"Saved trades\""));
        // 350 35 opens the editor for the selected trade with its profession and level shown.
        look = TestGame.run(game, "click 20 45", "click 350 35", "look");
        assertTrue(look.startsWith("Screen \"Edit trade\"") && look.contains("Profession: minecraft:farmer  Level: 1"), look);
        // Escape from that editor lands on the main screen, not on the storage screen.
        game.run("esc");
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
        Minecraft.m_91087_().m_91152_(new TradeStorageScreen(new SalFishGuiScreen()));
        // 350 95 closes the storage screen to the main one.
        game.run("click 350 95");
        assertTrue(title(game).startsWith("Screen \"Villager Trade Editor\""));
    }
}
