// Stand-in for Fabric's ClientModInitializer (stubs/): a client entry point. No Fabric loader runs here.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
