/*
 * Sends the plugin's current resource pack to each joining player, then refreshes and reports
 * their asset-credit balance and credit permission. It stops early when no pack URL is known, so
 * such players also receive no credit messages.
 */
package club.evrovik.assetgenerator.Events;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnJoin implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String RPurl = Asset_Generator.getRPurl();
        if (RPurl == null) {
            return;
        }
        Asset_Generator.getPlugin().getLogger().info("Applying RP to " + player.getName());
        player.setResourcePack(Asset_Generator.getRPurl(), Asset_Generator.getRPhash());

        // update credit permission and get credit value
        CreditManager creditManager = new CreditManager();
        // Runs before the two reads so the permission value and balance shown reflect the player's
        // current permissions.
        creditManager.updatePerm(player);
        int creds = creditManager.getCreds(player);
        int playerPerms = creditManager.getPerm(player);

        player.sendMessage("Remaining Asset credits: " + creds);
        player.sendMessage("Asset Credit permission: " + playerPerms);

    }
}
