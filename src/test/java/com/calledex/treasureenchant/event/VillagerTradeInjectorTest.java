/*
 * Checks what the trade injector does on the villager trades event: blacklisted vanilla indices
 * are removed per profession and level, and custom trades from the file are appended after the
 * remaining ones. Two tests start a world and read the listings the client prints for its villager
 * command; the third posts a hand-built VillagerTradesEvent on the Forge bus so the handler acts
 * on a map the test controls.
 */
package com.calledex.treasureenchant.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calledex.treasureenchant.TestGame;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class VillagerTradeInjectorTest {
    /**
     * Builds one custom trade in the file format; extra is spliced in just before the closing
     * brace, so it must begin with a comma when not empty.
     */
    private static String trade(String profession, int level, String result, String extra) {
        return "{\"profession\":\"" + profession + "\",\"level\":" + level + ",\"result\":{\"id\":\"" + result + "\",\"Count\":1},"
                + "\"costA\":{\"id\":\"minecraft:emerald\",\"Count\":12},\"maxUses\":4,\"exp\":15,\"priceMultiplier\":0.2" + extra + "}";
    }

    /**
     * One entry per index, all on the same profession and level; no indices give an empty array.
     */
    private static String blacklist(String profession, int level, int... indices) {
        List<String> entries = new ArrayList<>();
        for (int index : indices) {
            entries.add("{\"profession\":\"" + profession + "\",\"level\":" + level + ",\"tradeIndex\":" + index + "}");
        }
        return "[" + String.join(",", entries) + "]";
    }

    @Test
    void aWorldStartRemovesBlacklistedTradesAndAppendsCustomOnes() {
        // The librarian trade adds a book as costB and two enchantments; the second trade names a
        // profession that appears in neither listing checked below.
        Main game = TestGame.start("[" + trade("minecraft:librarian", 1, "minecraft:enchanted_book",
                        ",\"costB\":{\"id\":\"minecraft:book\",\"Count\":1},\"enchantments\":{\"minecraft:sharpness\":5,\"minecraft:mending\":1}") + ","
                        + trade("minecraft:unknown", 1, "minecraft:diamond", "") + "]",
                blacklist("minecraft:farmer", 1, 0));
        // Farmer level 1 lost index 0, so the listing starts at the potato trade and is numbered
        // from 1 again.
        assertEquals("minecraft:farmer level 1:\n"
                + "  1. 26 Potato -> 1 Emerald (max uses 16, xp 2, price multiplier 0.05)\n"
                + "  2. 22 Carrot -> 1 Emerald (max uses 16, xp 2, price multiplier 0.05)\n"
                + "  3. 1 Emerald -> 6 Bread (max uses 16, xp 1, price multiplier 0.05)\n", game.run("villager minecraft:farmer 1"));
        // The custom trade comes fourth, after the three vanilla ones, with its own uses, xp and
        // multiplier and both enchantments shown on the book.
        assertEquals("minecraft:librarian level 1:\n"
                + "  1. 24 Paper -> 1 Emerald (max uses 16, xp 2, price multiplier 0.05)\n"
                + "  2. 5 Emerald + 1 Book -> 1 Enchanted Book [Unbreaking II] (max uses 12, xp 1, price multiplier 0.05)\n"
                + "  3. 9 Emerald -> 1 Bookshelf (max uses 12, xp 1, price multiplier 0.05)\n"
                + "  4. 12 Emerald + 1 Book -> 1 Enchanted Book [Sharpness V, Mending] (max uses 4, xp 15, price multiplier 0.2)\n",
                game.run("villager minecraft:librarian 1"));
    }

    @Test
    void severalBlacklistedIndicesOnOneLevelAndOnePastTheEnd() {
        // Indices count in the original list: of the four farmer level 1 trades, removing 0 and 2
        // leaves Potato and Bread, whereas removing them one after another with shifting would
        // have left Potato and Carrot; index 9 is past the end and ignored.
        Main game = TestGame.start(null, blacklist("minecraft:farmer", 1, 0, 2, 9));
        assertEquals("minecraft:farmer level 1:\n"
                + "  1. 26 Potato -> 1 Emerald (max uses 16, xp 2, price multiplier 0.05)\n"
                + "  2. 1 Emerald -> 6 Bread (max uses 16, xp 1, price multiplier 0.05)\n", game.run("villager minecraft:farmer 1"));
    }

    @Test
    void aLevelWithNoListIsSkippedAndTheOthersStillChange() {
        TestGame.start("[" + trade("minecraft:mason", 2, "minecraft:diamond", "") + "]", blacklist("minecraft:mason", 2, 0));
        // A listing that yields null, put in twice so the check can tell by reference which entry
        // survived.
        VillagerTrades.ItemListing vanilla = (trader, random) -> null;
        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
        // Only level 2 is in the map; the handler must skip the other levels instead of creating
        // lists for them, which the size check of 1 confirms.
        trades.put(2, new ArrayList<>(List.of(vanilla, vanilla)));
        MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(trades,
                ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation("minecraft:mason"))));
        assertEquals(1, trades.size());
        // Two vanilla entries minus the one blacklisted at index 0, plus one appended custom
        // trade, give 2 again.
        assertEquals(2, trades.get(2).size());
        assertEquals(vanilla, trades.get(2).get(0));
        // Calling the appended listing with nulls and comparing its offer's result item with
        // Items.f_42415_ shows it is the custom trade.
        assertEquals(Items.f_42415_, trades.get(2).get(1).m_213663_(null, null).m_45368_().m_41720_());
    }
}
