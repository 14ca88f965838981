// Stand-in for Fabric API's ClientCommandRegistrationCallback (stubs/): callbacks that register client
// commands, kept until a Fabric loader would run them (none runs here).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

public interface ClientCommandRegistrationCallback {
    Event EVENT = new Event();

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);

    class Event {
        private final List<ClientCommandRegistrationCallback> callbacks = new ArrayList<>();

        public void register(ClientCommandRegistrationCallback callback) {
            callbacks.add(callback);
        }
    }
}
