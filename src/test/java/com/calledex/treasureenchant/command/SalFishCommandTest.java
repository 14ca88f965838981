/*
 * Drives the /vvte command through a fresh text client in each test: opening its main screen,
 * rereading the config files on reload, and rejecting the bare root word. Each test starts from
 * TestGame.start with both config files deleted, so only what a test writes itself is in play.
 */
package com.calledex.treasureenchant.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.treasureenchant.TestGame;
import com.calledex.treasureenchant.data.DataManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class SalFishCommandTest {
    @Test
    void guiOpensTheMainScreenWithItsThreeButtons() {
        Main game = TestGame.start(null, null);
        // look prints the open screen's title, class and size first, then one line per button with
        // x,y, width x height and label; the three buttons are stacked 30 pixels apart at x 138.
        String out = TestGame.run(game, "/vvte gui", "look");
        assertTrue(out.startsWith("Screen \"Villager Trade Editor\" (SalFishGuiScreen, 427x240)\n"), out);
        assertTrue(out.contains("button [138,80 150x20] \"Trade management\""), out);
        assertTrue(out.contains("button [138,110 150x20] \"Blacklist\""), out);
        assertTrue(out.contains("button [138,140 150x20] \"Reload config\""), out);
    }

    @Test
    void reloadRereadsTheFilesAndSaysSo() {
        Main game = TestGame.start(null, null);
        // Writing the file alone changes nothing, because DataManager keeps what start loaded; the
        // next check must be false until the reload command runs.
        TestGame.write("blacklist.json", "[{\"profession\":\"minecraft:farmer\",\"level\":2,\"tradeIndex\":1}]");
        assertFalse(DataManager.isBlacklisted("minecraft:farmer", 2, 1));
        // The reload answers with one chat line, and the blacklist check after it shows the file
        // written above is now in effect.
        assertEquals("[chat] Villager trade config reloaded\n", game.run("/vvte reload"));
        assertTrue(DataManager.isBlacklisted("minecraft:farmer", 2, 1));
    }

    @Test
    void vvteAloneIsAnIncompleteCommandAndRunsNothing() {
        Main game = TestGame.start(null, null);
        // The vvte node has no command of its own, so the dispatcher throws UNKNOWN_COMMAND with
        // the cursor at the end of the input; the client prints it as two chat lines, the second
        // marking the word with <--[HERE].
        assertEquals("[chat] Unknown or incomplete command, see below for error\n[chat] vvte<--[HERE]\n", game.run("/vvte"));
        // f_91080_ on the m_91087_ instance is expected to be null here, because the failed
        // command must run nothing.
        assertNull(Minecraft.m_91087_().f_91080_);
    }
}
