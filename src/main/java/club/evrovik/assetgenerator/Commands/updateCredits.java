/*
 * Lets a player refresh their credit permission through CreditManager.updatePerm and then shows
 * their credit balance and permission level; any other sender gets false.
 */
package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class updateCredits implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CreditManager creditManager = new CreditManager();
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // Called before the two reads so that they see whatever updatePerm stored.
                creditManager.updatePerm(player);
                int creds = creditManager.getCreds(player);
                int playerPerms = creditManager.getPerm(player);

                player.sendMessage("Remaining credits: " + creds);
                player.sendMessage("Credit permission: " + playerPerms);
                return true;
            }
        return false;
    }
}
