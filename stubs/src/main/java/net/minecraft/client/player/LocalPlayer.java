// Stand-in for Minecraft's LocalPlayer (stubs/): the player of the text client; keeps the chat it was shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<String> chat = new ArrayList<>();

    /** displayClientMessage: a chat line, or the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        chat.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
