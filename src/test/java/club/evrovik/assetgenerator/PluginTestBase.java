package club.evrovik.assetgenerator;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from plugin.yml, in a fresh server folder. */
abstract class PluginTestBase {
    @TempDir
    File root;
    Server server;
    JavaPlugin plugin;

    /** Starts the server with these config.yml lines; with none, config.yml stays as it is (at first the shipped one). */
    Server start(String... config) throws Exception {
        if (config.length > 0) {
            File file = data("config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.join("\n", config).getBytes());
        }
        server = new Server(root);
        plugin = server.loadPlugin(new File("target/classes"));
        return server;
    }

    File data(String name) {
        return new File(root, "plugins/AssetGenerator/" + name);
    }

    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(data(name));
    }

    int creds(Player player) {
        return yaml("creds.yml").getInt(player.getUniqueId().toString(), -1);
    }

    /** The sender types the line; then every task it started runs to its end. */
    String run(CommandSender sender, String line) throws InterruptedException {
        server.dispatch(sender, line);
        server.getScheduler().settle();
        return String.join("\n", sender.messages);
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
