package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Puts an online player's balance back to their credit permission. Only ops and the console may
 * use it.
 */
public class resetCredit implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player && !sender.isOp()) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage("Usage: /resetCredits <player>");
            return false;
        }
        Player targetPlayer = Bukkit.getPlayer(args[0]);
        if (targetPlayer == null) {
            sender.sendMessage("Player '" + args[0] + "' not found.");
            return false;
        }
        CreditManager creditManager = new CreditManager();
        creditManager.resetCreds(targetPlayer);
        sender.sendMessage("Remaining credits " + args[0] + ": " + creditManager.getCreds(targetPlayer));
        return true;
    }
}
