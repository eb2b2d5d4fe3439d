// Stand-in for the Bukkit API (not the real Bukkit): keeps and prints the items a player is given.
package org.bukkit.inventory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInventory {
    /** Every stack added, in order. */
    public final List<ItemStack> items = new CopyOnWriteArrayList<>();
    private final String owner;

    public PlayerInventory(String owner) {
        this.owner = owner;
    }

    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            items.add(stack);
            System.out.println("[item to " + owner + "] " + stack);
        }
    }
}
