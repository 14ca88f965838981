// Stand-in for Minecraft's Minecraft (stubs/): the client: the open screen, the player, the connection and
// the GUI size.
package net.minecraft.client;

import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft implements Executor {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private ClientPacketListener connection;
    private final int guiWidth;
    private final int guiHeight;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: the old screen goes; the new one is sized and initialised; null closes the GUI. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Runs a task on the client thread; the text client has only that one. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
