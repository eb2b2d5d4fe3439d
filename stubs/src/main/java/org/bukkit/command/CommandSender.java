// Stand-in for the Bukkit API (not the real Bukkit): the console or a player; keeps and prints what it is told.
package org.bukkit.command;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandSender {
    /** Every message sent to it, in order. */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String name;
    private final boolean op;
    private final Set<String> permissions;

    public CommandSender(String name, boolean op, Collection<String> permissions) {
        this.name = name;
        this.op = op;
        this.permissions = Set.copyOf(permissions);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    /** Granted, else op, as for a permission that no plugin declares. */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission) || op;
    }

    public boolean isOp() {
        return op;
    }

    public String getName() {
        return name;
    }
}
