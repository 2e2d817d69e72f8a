// Stand-in for Minecraft (the game): a player, with a name, an inventory and messages shown above the hotbar.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final String name;
    private final List<ItemStack> inventory = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /** The stand-in's players all play in survival. */
    public boolean isCreative() {
        return false;
    }

    public boolean addItem(ItemStack stack) {
        inventory.add(stack);
        show("got item", Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))));
        return true;
    }

    public void sendOverlayMessage(Component message) {
        show("overlay", message);
    }

    /** Prints what this player is shown: "[NAME] kind: text", with the colour when there is one. */
    protected void show(String kind, Component message) {
        String color = message instanceof MutableComponent m && m.getColor() != null ? " (" + m.getColor().name().toLowerCase() + ")" : "";
        System.out.println("[" + name + "] " + kind + color + ": " + message.getString());
    }
}
