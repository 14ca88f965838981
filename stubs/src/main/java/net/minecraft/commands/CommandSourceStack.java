// Stand-in for Minecraft's CommandSourceStack (stubs/): who runs a command; here the local player.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final LocalPlayer player;

    public CommandSourceStack(LocalPlayer player) {
        this.player = player;
    }

    /** sendSuccess: the message goes to the player's chat. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        player.m_5661_(message.get(), false);
    }
}
