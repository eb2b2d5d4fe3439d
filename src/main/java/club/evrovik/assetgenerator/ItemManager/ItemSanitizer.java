/*
 * Applies server limits to generated items: a banned-material list held by the main plugin class
 * and an enchantment level cap from permissions, which operators bypass.
 */
package club.evrovik.assetgenerator.ItemManager;

import club.evrovik.assetgenerator.Asset_Generator;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ItemSanitizer {
    public boolean isBannedMaterial(Material material) {
        return Asset_Generator.getBannedMaterials().contains(material);
    }

    /**
     * Checks levels 0 through 254 in order and returns the first one granted, so a player holding
     * levels 3 and 5 gets 3.
     */
    public int getPermLevel(Player player) {
        for (int i = 0; i < 255; i++) {
            if (player.hasPermission("xg.asset.enchantment.level." + i)) {
                return i;
            }
        }
        return 0;
    }

    public int sanitizeEnchantLevel(int level, Player player){
        if (player.isOp()) {
            return level;
        }
        int permlvl = getPermLevel(player);
        return Math.min(level, permlvl);
    }
}
