/*
 * Shows a player's credit balance and credit permission level as read from CreditManager. Non-op
 * players always see their own, while ops and the console must name an online player.
 */
package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class checkCred implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CreditManager creditManager = new CreditManager();

        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Ops fall through to the lookup below, so an op who gives no argument gets the usage
            // text instead of their own figures.
            if (!player.isOp()) {
                int creds = creditManager.getCreds(player);
                int playerPerms = creditManager.getPerm(player);

                player.sendMessage("Remaining credits: " + creds);
                player.sendMessage("Credit permission: " + playerPerms);
                return true;
            }
        }

        if (args.length > 0) {
            String playerName = args[0];
            // Bukkit.getPlayer only finds online players, so an offline name is reported as not
            // found.
            Player targetPlayer = Bukkit.getPlayer(playerName);

            if (targetPlayer != null) {
                int creds = creditManager.getCreds(targetPlayer);
                int playerPerms = creditManager.getPerm(targetPlayer);

                sender.sendMessage("Remaining credits " + playerName + ": " + creds);
                sender.sendMessage("Credit permission [File] " + playerName + ": " + playerPerms);
                return true;
            } else {
                sender.sendMessage("Player '" + playerName + "' not found.");
                // Returning false also makes Bukkit print the command's usage from plugin.yml.
                return false;
            }
        }
        sender.sendMessage("Usage: /command <player>");
        return false;
    }
}
