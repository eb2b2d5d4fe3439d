/*
 * Handles item generation for players. After the permission, prompt and credit checks pass, it
 * joins the arguments into one prompt. It then picks the normal or quick generator from the
 * player's entry in quickgen.yml.
 */
package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.ItemManager.Generator;
import club.evrovik.assetgenerator.PluginManager.CreditManager;
import club.evrovik.assetgenerator.utils.ConfigUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class generate implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player){
            // Either the xg.asset.use permission or op status is enough to pass this check.
            if (!sender.hasPermission("xg.asset.use")) {
                if(!sender.isOp()){
                    sender.sendMessage("You do not have permission to use this command, ask an admin for xg.asset.use permission");
                    return false;
                }
            }
            if(args.length < 1){
                sender.sendMessage("Please provide a prompt");
                return false;
            }
            CreditManager creditManager = new CreditManager();
            // The credit check alone decides whether the command goes on; on false nothing more is
            // sent from here.
            if(!creditManager.check(((Player)sender).getUniqueId())){
                return false;
            }
            // Arguments are joined with single spaces, so /generate red iron sword gives the
            // prompt "red iron sword".
            String prompt = String.join(" ",args);
            sender.sendMessage(ChatColor.AQUA+"Generating item, please wait... ");
            ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(),"quickgen.yml");
            // Entries are keyed by player name and written by quickGen. No entry, or off in any
            // letter case, uses generateItem; any other value uses quickGenerate.
            if(configUtil.getConfig().getString(sender.getName()) == null){
                Generator.generateItem(prompt,(Player) sender);
            }
            else{
                if(configUtil.getConfig().getString(sender.getName()).equalsIgnoreCase("off")){
                    Generator.generateItem(prompt,(Player) sender);
                }
                else{
                    Asset_Generator.getPlugin().getLogger().info("Quick Generate");
                    Generator.quickGenerate(prompt,(Player) sender);
                }
            }

        }

        // Non-player senders also reach this line and get true with nothing done.
        return true;
    }
}
