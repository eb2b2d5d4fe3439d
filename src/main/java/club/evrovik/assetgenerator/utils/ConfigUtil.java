package club.evrovik.assetgenerator.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file under the plugin's data folder, such as "creds.yml" or "items/1001.yml". A missing
 * file reads as empty and is created by save.
 */
public class ConfigUtil {
    private final Plugin plugin;
    private final File file;
    private final FileConfiguration config;

    public ConfigUtil(Plugin plugin, String path) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), path);
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }

    // Copies the jar's default file into the data folder unless it is already there
    public static void copyDefaultConfig(Plugin plugin, String name) {
        if (!new File(plugin.getDataFolder(), name).exists()) {
            plugin.saveResource(name, false);
        }
    }
}
