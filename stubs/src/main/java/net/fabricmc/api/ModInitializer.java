// Stand-in for Fabric Loader's API: the main entrypoint of a mod, called once at start.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
