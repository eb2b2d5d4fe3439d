/*
 * Tracks per-player generation credits in creds.yml and the permission tier they came from in
 * perms.yml, both keyed by the player's UUID string. check is the gate before a generation. It
 * first syncs the tier through updatePerm, then approves a player whose stored count is above
 * zero, or gives an unknown player the plugin's default count. useCred takes one credit after a
 * generation, and the reset and set methods rewrite counts from the stored tiers or from given
 * values. Every method builds its own ConfigUtil for the file it needs and saves after changing
 * it, so the class itself holds no state.
 */
package club.evrovik.assetgenerator.PluginManager;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.utils.ConfigUtil;

import java.util.UUID;

import org.bukkit.entity.Player;

public class CreditManager {

  /**
   * Returns false for an offline player, because getPlayer then gives null. updatePerm runs before
   * creds.yml is opened here. A stored count of 0 or below is refused with a message. An absent
   * entry with a default of 5 stores 5 and approves the player. A default of 0 or less leaves an
   * unknown player refused with no message.
   */
  public boolean check(UUID playerUUID) {
    Player player = Asset_Generator.getPlugin().getServer().getPlayer(playerUUID);
    if (player == null) return false;

    updatePerm(player);

    ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    if (configUtil.getConfig().contains(playerUUID.toString())) {
      if (configUtil.getConfig().getInt(playerUUID.toString()) > 0) {
        return true;
      }
      player.sendMessage("You do not have enough credits to generate assets");
      return false;
    }

    int defaultCreds = Asset_Generator.getDefaultCreds();

    if (defaultCreds > 0) {
      configUtil.getConfig().set(playerUUID.toString(), defaultCreds);
      configUtil.save();
      player.sendMessage("You have been given " + defaultCreds + " credits");
      return true;
    }

    return false;
  }

  /**
   * Tiers come from the permissions xg.asset.creds.1 to xg.asset.creds.100, scanned upward, so the
   * first match is the smallest number. If a tier is stored and still held, nothing changes.
   * Otherwise the tier found overwrites both the stored tier and the credit count: a player
   * holding .5 and .20 gets 5. If no tier in that range is held, neither file is touched.
   */
  public void updatePerm(Player player) {
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");

    if (perms.getConfig().contains(player.getUniqueId().toString())) {
      int oldPerm = perms.getConfig().getInt(player.getUniqueId().toString());
      // stored permission is gone, so look for the lowest one the player now has and reset creds to it
      if (!player.hasPermission("xg.asset.creds."+oldPerm)) {
        for (int i = 1; i<=100; i++) {
          if (player.hasPermission("xg.asset.creds."+i)) {
            perms.getConfig().set(player.getUniqueId().toString(), i);
            creds.getConfig().set(player.getUniqueId().toString(), i);
            perms.save();
            creds.save();
            player.sendMessage("Permissions changed. Your credits are set to " + i);
            return;
          }
        }

      }
    } else {
      // new player, find permission
      for (int i = 1; i<=100; i++) {
        if (player.hasPermission("xg.asset.creds."+ i)) {
          perms.getConfig().set(player.getUniqueId().toString(), i);
          creds.getConfig().set(player.getUniqueId().toString(), i);
          perms.save();
          creds.save();
          player.sendMessage("Your credits are set to" + i);
          return;
        }
      }
    }
  }
  /**
   * Refills one player's credits to their stored tier number. With no stored tier, only a log line
   * is written and creds.yml is left as it was.
   */
  public void resetCreds(Player player) {
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");
    if (perms.getConfig().contains(player.getUniqueId().toString())) {
      creds.getConfig().set(player.getUniqueId().toString(), perms.getConfig().getInt(player.getUniqueId().toString()));
      creds.save();
    } else {
      Asset_Generator.getPlugin().getLogger().info("Player does not have asset cred permission (xg.asset.creds.<number>");
    }
  }

  public void resetAllCreds() {
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");

    // Only players present in both files are refilled, so a tier holder who has no credit entry is
    // not added.
    for (String key : perms.getConfig().getKeys(false)) {
      if (creds.getConfig().contains(key)) {
        creds.getConfig().set(key, perms.getConfig().getInt(key));
      }
    }
    creds.save();
  }


  /**
   * There is no floor at zero, so a count of 0 becomes -1. Players without an entry are skipped.
   */
  public void useCred(Player player) {
    if (player == null) return;
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    if (creds.getConfig().contains(player.getUniqueId().toString())) {
      int oldCreds = creds.getConfig().getInt(player.getUniqueId().toString());
      creds.getConfig().set(player.getUniqueId().toString(), oldCreds - 1);
      creds.save();
    }
  }

  public void checkResetTime() {
    // Does nothing unless the daily reset flag is on. It covers only keys already in creds.yml and
    // ignores stored tiers.
    if (Asset_Generator.getDailyReset()) {
      // reset all creds to the default amount
      ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
      for (String key : configUtil.getConfig().getKeys(false)) {
        configUtil.getConfig().set(key, Asset_Generator.getDefaultCreds());
      }
      configUtil.save();
    }
  }
  /**
   * Returns -1 when the UUID has no entry in perms.yml.
   */
  public int getPerm(Player player) {
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");
    if (perms.getConfig().contains(player.getUniqueId().toString())) {
      return perms.getConfig().getInt(player.getUniqueId().toString());
    } else {
      return -1;
    }
  }

  public void setPerm(Player player, int perm) {
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");
    perms.getConfig().set(player.getUniqueId().toString(), perm);
    perms.save();
  }

  public void removePerm(Player player) {
    ConfigUtil perms = new ConfigUtil(Asset_Generator.getPlugin(), "perms.yml");
    // Setting a key to null removes it in Bukkit's configuration API, so getPerm returns -1
    // afterwards.
    perms.getConfig().set(player.getUniqueId().toString(), null);
    perms.save();
  }

  /**
   * Returns -1 when the UUID has no entry, though useCred can also store -1 as a real count.
   */
  public int getCreds(Player player) {
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    if (creds.getConfig().contains(player.getUniqueId().toString())) {
      return creds.getConfig().getInt(player.getUniqueId().toString());
    } else {
      return -1;
    }
  }

  public void setCreds(Player player, int credits) {
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    creds.getConfig().set(player.getUniqueId().toString(), credits);
    creds.save();
  }

  /**
   * Adds to an existing count, so 3 plus 5 gives 8. For an absent entry it stores the amount as it
   * is. A negative amount subtracts.
   */
  public void giveCreds(Player player, int credits) {
    ConfigUtil creds = new ConfigUtil(Asset_Generator.getPlugin(), "creds.yml");
    if (creds.getConfig().contains(player.getUniqueId().toString())) {
      int oldCreds = creds.getConfig().getInt(player.getUniqueId().toString());
      creds.getConfig().set(player.getUniqueId().toString(), oldCreds + credits);
    } else {
      creds.getConfig().set(player.getUniqueId().toString(), credits);
    }
    creds.save();
  }
}
