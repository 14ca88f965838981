// Stand-in for Minecraft's ClientPacketListener (stubs/): the connection to the world. A command goes to the
// Forge client commands first; the stand-in server has no commands of its own, so whatever they do not
// know gets the game's unknown-command error in chat, as the server would answer.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class ClientPacketListener {
    private final CommandDispatcher<CommandSourceStack> clientCommands;
    private final LocalPlayer player;

    public ClientPacketListener(CommandDispatcher<CommandSourceStack> clientCommands, LocalPlayer player) {
        this.clientCommands = clientCommands;
        this.player = player;
    }

    /** sendCommand, without the leading slash. */
    public void m_246623_(String command) {
        try {
            clientCommands.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.m_5661_(Component.m_237113_(e.getRawMessage()), false);
            player.m_5661_(Component.m_237113_(e.getContext()), false);
        }
    }

    public FeatureFlagSet m_247016_() {
        return FeatureFlags.f_244332_;
    }
}
