// Stand-in for the Bukkit API (not the real Bukkit): static access to the one running stand-in server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** Online players only, by name in any case. */
    public static Player getPlayer(String name) {
        return server.getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
