// Stand-in for the Bukkit API (not the real Bukkit): an online player; keeps and prints the resource packs sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    /** Every resource pack URL sent to the player, in order. */
    public final List<String> resourcePacks = new CopyOnWriteArrayList<>();
    private final UUID uniqueId;
    private final PlayerInventory inventory;

    public Player(String name, boolean op, Collection<String> permissions) {
        super(name, op, permissions);
        uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        inventory = new PlayerInventory(name);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setResourcePack(String url) {
        setResourcePack(url, null);
    }

    public void setResourcePack(String url, String hash) {
        resourcePacks.add(url);
        System.out.println("[pack to " + getName() + "] " + url + (hash == null ? "" : " sha1 " + hash));
    }
}
