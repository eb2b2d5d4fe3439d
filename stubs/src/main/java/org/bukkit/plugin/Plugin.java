// Stand-in for the Bukkit API (not the real Bukkit): what the server knows of a plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    Logger getLogger();

    String getName();

    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);
}
