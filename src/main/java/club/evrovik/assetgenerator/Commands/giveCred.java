package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Adds credits to an online player's balance. Only ops and the console may use it.
 */
public class giveCred implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player && !sender.isOp()) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage("Usage: /addcredits <player> <amount>");
            return false;
        }
        Player targetPlayer = Bukkit.getPlayer(args[0]);
        if (targetPlayer == null) {
            sender.sendMessage("Player '" + args[0] + "' not found.");
            return false;
        }
        int amount;
        try {
            amount = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage("Amount must be a number: " + args[1]);
            return false;
        }
        CreditManager creditManager = new CreditManager();
        creditManager.giveCreds(targetPlayer, amount);
        sender.sendMessage("Remaining credits " + args[0] + ": " + creditManager.getCreds(targetPlayer));
        return true;
    }
}
