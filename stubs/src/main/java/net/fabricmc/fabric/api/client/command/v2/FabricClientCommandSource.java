// Stand-in for Fabric API's FabricClientCommandSource (stubs/): the source of a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);
}
