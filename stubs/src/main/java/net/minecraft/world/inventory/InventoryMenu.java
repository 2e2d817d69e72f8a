// Stand-in for Minecraft (the game): a player's inventory screen state.
package net.minecraft.world.inventory;

public class InventoryMenu {
    /** Sends the inventory to the player's client; the stand-in client keeps no inventory, so there is nothing to send. */
    public void sendAllDataToRemote() {
    }
}
