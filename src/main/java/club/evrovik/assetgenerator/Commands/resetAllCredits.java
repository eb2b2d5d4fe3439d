package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.PluginManager.CreditManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Puts every stored balance back to its credit permission. Only ops and the console may use it.
 */
public class resetAllCredits implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player && !sender.isOp()) {
            sender.sendMessage("You do not have permission to use this command");
            return true;
        }
        new CreditManager().resetAllCreds();
        sender.sendMessage("All credits have been reset");
        return true;
    }
}
