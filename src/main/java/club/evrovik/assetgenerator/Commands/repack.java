/*
 * Reapplies the server's resource pack to the calling player. After checking that a server ID and
 * pack URL are loaded, it sends an HTTP HEAD request off the main thread. A 200 answer applies the
 * stored pack. Any other answer fetches a fresh URL and hash through Server.getRPURL, stores them
 * with updateRP and applies those.
 */
package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.utils.Server;

import java.net.HttpURLConnection;
import java.net.URL;

import kong.unirest.json.JSONObject;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class repack implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player){
            Player player = (Player) sender;
            String serverID = Asset_Generator.getServerID();
            // Both failures are logged to the console only and return false, so the player just
            // sees the usage text.
            if(serverID == null){
                Asset_Generator.getPlugin().getLogger().warning("Server ID not set, Have you tried generating an asset yet?");
                return false;
            }
            if(Asset_Generator.getRPurl() == null){
                Asset_Generator.getPlugin().getLogger().warning("RP url not set, Have you tried generating an asset yet?");
                return false;
            }
            // Read before the task starts, so the HEAD request tests the URL as it stood when the
            // command ran.
            String urlString = Asset_Generator.getRPurl();
            Bukkit.getScheduler().runTaskAsynchronously(Asset_Generator.getPlugin(), () -> {
                try {
                    // Create a URL object then open a connection
                    URL resourceUrl = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) resourceUrl.openConnection();
                    // Set the request method to HEAD to get only the headers avoid downloading the whole file
                    connection.setRequestMethod("HEAD");
                    // Get the response code
                    int responseCode = connection.getResponseCode();
                    // If resource exists (HTTP response code 200), apply the resource pack
                    boolean isAvailable = (responseCode == HttpURLConnection.HTTP_OK);
                    // Any status other than exactly 200, such as 404, takes the refresh path.
                    if (isAvailable) {
                        Asset_Generator.getPlugin().getLogger().info("Applying RP to " + player.getName());
                        player.setResourcePack(Asset_Generator.getRPurl(), Asset_Generator.getRPhash());
                    } else {
                        JSONObject data = Server.getRPURL(serverID);
                        // A null result leaves the stored pack unchanged, and the player gets no
                        // pack.
                        if(data!=null) {
                            // updateRP also raises the change flag, so with auto-update on the new
                            // pack later goes to every online player, not only this one.
                            Asset_Generator.updateRP(data.getString("downloadURL"), data.getString("sha1"));
                            Asset_Generator.getPlugin().getLogger().info("Applying RP to " + player.getName());
                            player.setResourcePack(Asset_Generator.getRPurl(), Asset_Generator.getRPhash());
                        }
                    }
                } catch (Exception e) {
                    // Failures in the request or in reading the returned fields are only printed
                    // here; the player is not told.
                    e.printStackTrace();
                }
            });
            return true;
        }
        return false;
    }
}
