// Stand-in for Minecraft's Minecraft (stubs/): the client: the open screen, the player, the connection and
// the GUI size.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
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
    private final Queue<Runnable> tasks = new ArrayDeque<>();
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

    /** Runs a task on the client thread; the text client has only that one, so it runs at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** tell: queues a task for the next frame, even when called on the client thread. */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    /** The start of a frame: the queued tasks run. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
