// Stand-in for Fabric Loader's API: the client entrypoint of a mod, called once at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
