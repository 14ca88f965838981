// Stand-in host (stubs/): starts the stand-in game as a text client. It loads the mods as Forge does, posts
// RegisterClientCommandsEvent, joins a world (whose stand-in server fires VillagerTradesEvent for each
// profession and keeps what the listeners leave), then reads lines: "/command" (typed in the chat screen,
// which closes after it), "click X Y [button]", "scroll X Y DELTA", "type TEXT", "esc", "look",
// "villager PROFESSION LEVEL", "rejoin" and "quit". After each line a frame runs the queued tasks, then it
// prints what the line showed and the chat lines that arrived.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    private final Minecraft minecraft;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    /** The stand-in server's trade lists, per profession and level, as the listeners left them. */
    private final Map<VillagerProfession, Int2ObjectMap<List<VillagerTrades.ItemListing>>> villagerTrades = new HashMap<>();
    private int mouseX;
    private int mouseY;
    private int chatShown;

    private Main(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Unlike the game's own Main, which parses launcher options and opens a window, this takes
     * positional arguments and then reads commands from standard input. The arguments are the game
     * folder (default "run"), then the GUI width and height. The width and height are used only
     * when both are given; otherwise the GUI is 427x240.
     */
    public static void main(String[] args) throws IOException {
        Main client = start(Path.of(args.length > 0 ? args[0] : "run"),
                args.length > 2 ? Integer.parseInt(args[1]) : 427, args.length > 2 ? Integer.parseInt(args[2]) : 240);
        System.out.println("Joined a world. Type a /command, look, click X Y [button], scroll X Y DELTA, type TEXT, esc, "
                + "villager PROFESSION LEVEL, rejoin or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.print(client.run(line));
            System.out.flush();
        }
    }

    /** Starts the client with the game folder and GUI size given, loads the mods and joins a world. */
    public static Main start(Path gameDir, int width, int height) {
        FMLPaths.setup(gameDir);
        Main client = new Main(new Minecraft(width, height));
        ModLoader.loadMods(Dist.CLIENT);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.clientCommands));
        client.joinWorld();
        return client;
    }

    private void joinWorld() {
        LocalPlayer player = new LocalPlayer();
        minecraft.f_91074_ = player;
        minecraft.setConnection(new ClientPacketListener(clientCommands, player));
        chatShown = 0;
        villagerTrades.clear();
        for (VillagerProfession profession : ForgeRegistries.VILLAGER_PROFESSIONS) {
            Int2ObjectMap<VillagerTrades.ItemListing[]> vanilla = VillagerTrades.f_35627_.getOrDefault(profession, new Int2ObjectOpenHashMap<>());
            Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) {
                trades.put(level, new ArrayList<>(Arrays.asList(vanilla.getOrDefault(level, new VillagerTrades.ItemListing[0]))));
            }
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            villagerTrades.put(profession, trades);
        }
    }

    /** Runs one input line; returns what it printed, then the chat lines that arrived. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.trim().split("\\s+");
        Screen screen = minecraft.f_91080_;
        try {
            if (line.trim().startsWith("/")) {
                // Typed in the chat screen, which closes once the command has run.
                minecraft.m_91403_().m_246623_(line.trim().substring(1));
                minecraft.m_91152_(null);
            } else if (words[0].equals("rejoin")) {
                minecraft.m_91152_(null);
                joinWorld();
                out.append("Left the world and joined it again.\n");
            } else if (words[0].equals("villager") && words.length == 3) {
                villager(words[1], Integer.parseInt(words[2]), out);
            } else if (words[0].isEmpty()) {
                return "";
            } else if (screen == null) {
                out.append("No screen is open.\n");
            } else if (words[0].equals("look")) {
                look(screen, out);
            } else if (words[0].equals("esc")) {
                screen.m_7379_();
            } else if (words[0].equals("type")) {
                if (screen.getFocused() instanceof EditBox box) box.m_94144_(line.trim().length() > 4 ? line.trim().substring(5) : "");
                else out.append("No text field has the focus; click one first.\n");
            } else if (words[0].equals("click") && (words.length == 3 || words.length == 4)) {
                frame(screen, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                screen.m_6375_(mouseX, mouseY, words.length == 4 ? Integer.parseInt(words[3]) : 0);
            } else if (words[0].equals("scroll") && words.length == 4) {
                frame(screen, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                screen.m_6050_(mouseX, mouseY, Double.parseDouble(words[3]));
            } else {
                out.append("Unknown input: ").append(line.trim()).append('\n');
            }
        } catch (NumberFormatException e) {
            out.append("Not a number: ").append(e.getMessage()).append('\n');
        }
        minecraft.runTasks();
        List<String> chat = minecraft.f_91074_.chat;
        for (; chatShown < chat.size(); chatShown++) out.append("[chat] ").append(chat.get(chatShown)).append('\n');
        return out.toString();
    }

    /** The mouse moves to x, y and a frame is rendered there. */
    private GuiGraphics frame(Screen screen, int x, int y) {
        mouseX = x;
        mouseY = y;
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, x, y, 0);
        return graphics;
    }

    private void look(Screen screen, StringBuilder out) {
        GuiGraphics graphics = frame(screen, mouseX, mouseY);
        out.append("Screen \"").append(screen.m_96636_().getString()).append("\" (").append(screen.getClass().getSimpleName())
                .append(", ").append(screen.f_96543_).append('x').append(screen.f_96544_).append(")\n");
        for (AbstractWidget widget : screen.children()) {
            if (widget.f_93624_) out.append("  ").append(widget.describe()).append(widget == screen.getFocused() ? " (focused)" : "").append('\n');
        }
        for (GuiGraphics.DrawnString s : graphics.strings()) {
            out.append(String.format("  text (%d,%d) #%06X \"%s\"%n", s.x(), s.y(), s.color() & 0xFFFFFF, s.text()));
        }
    }

    private void villager(String professionId, int level, StringBuilder out) {
        ResourceLocation id = ResourceLocation.m_135820_(professionId);
        VillagerProfession profession = id == null ? null : ForgeRegistries.VILLAGER_PROFESSIONS.getValue(id);
        if (profession == null || level < 1 || level > 5) {
            out.append("No such profession or level: ").append(professionId).append(' ').append(level).append('\n');
            return;
        }
        out.append(id).append(" level ").append(level).append(":\n");
        int n = 0;
        for (VillagerTrades.ItemListing listing : villagerTrades.get(profession).get(level)) {
            MerchantOffer offer = listing.m_213663_(null, RandomSource.m_216327_());
            if (offer == null) continue;
            out.append("  ").append(++n).append(". ").append(describe(offer.m_45358_()));
            if (!offer.m_45364_().m_41619_()) out.append(" + ").append(describe(offer.m_45364_()));
            out.append(" -> ").append(describe(offer.m_45368_())).append(String.format(" (max uses %d, xp %d, price multiplier %s)%n",
                    offer.m_45373_(), offer.m_45379_(), offer.m_45378_()));
        }
        if (n == 0) out.append("  (no trades)\n");
    }

    private static String describe(ItemStack stack) {
        String enchantments = EnchantmentHelper.m_44831_(stack).entrySet().stream()
                .map(e -> e.getKey().m_44700_(e.getValue()).getString()).collect(Collectors.joining(", "));
        return stack.m_41613_() + " " + stack.m_41786_().getString() + (enchantments.isEmpty() ? "" : " [" + enchantments + "]");
    }
}
