package com.calledex.treasureenchant;

import com.calledex.treasureenchant.data.DataManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraftforge.fml.loading.FMLPaths;

/** Starts the text client on a test game folder, with the config files a test needs. */
public final class TestGame {
    public static final Path GAME_DIR = Path.of("target", "test-game");
    public static final Path CONFIG = GAME_DIR.resolve("config").resolve("treasureenchant");

    private TestGame() {
    }

    /** Writes the two files (null deletes one), loads them and starts a client that joins a new world. */
    public static Main start(String trades, String blacklist) {
        FMLPaths.setup(GAME_DIR);
        write("custom_trades.json", trades);
        write("blacklist.json", blacklist);
        DataManager.load();
        return Main.start(GAME_DIR, 427, 240);
    }

    public static void write(String file, String text) {
        try {
            Files.createDirectories(CONFIG);
            if (text == null) Files.deleteIfExists(CONFIG.resolve(file));
            else Files.writeString(CONFIG.resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String read(String file) {
        try {
            return Files.readString(CONFIG.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines in order and returns all they printed. */
    public static String run(Main game, String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }
}
