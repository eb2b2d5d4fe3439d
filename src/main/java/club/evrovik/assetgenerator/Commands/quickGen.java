/*
 * Stores a player's quick-generate choice in quickgen.yml under their name, and generate reads
 * that entry on each call.
 */
package club.evrovik.assetgenerator.Commands;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.utils.ConfigUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class quickGen implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            if(args.length < 1){
                sender.sendMessage(ChatColor.RED+"Please provide setting (On/Off)");
                return false;
            }
            String setting = args[0];
            // Only on or off, in any letter case, pass this check; anything else returns false
            // before the file is touched.
            if(setting.equalsIgnoreCase("on")){
                sender.sendMessage(ChatColor.GREEN+"Quick Generate is currently enabled");
            }
            else if(setting.equalsIgnoreCase("off")){
                sender.sendMessage(ChatColor.YELLOW+"Quick Generate is currently disabled");
            }
            else{
                sender.sendMessage(ChatColor.RED+"Please provide setting (On/Off)");
                return false;
            }
            ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(),"quickgen.yml");
            // The value is saved as typed, so ON stays ON, which still works because generate
            // compares it ignoring case. The file is written on every successful call, and console
            // senders get false.
            configUtil.getConfig().set(sender.getName(),setting);
            configUtil.save();
            return true;
        }
        return false;
    }
}
